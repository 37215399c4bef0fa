/*
 * Checks that the group QR page, opened for the group from ImKitGroupsSupport.team(), asks the
 * HTTP stub for the code image for Alice and that group, shows it as a 200-pixel-wide bitmap and
 * shows the group's name. Setup and teardown go through ImKitGroupsSupport, so the test starts
 * with a reset IM server, a new HTTP stub and Alice connected. It ends with no current
 * conversation and Alice logged out.
 */
package com.dortefen.mobile.imkit;

import static com.dortefen.mobile.imkit.ImKitGroupsSupport.ALICE;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.await;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.hasText;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.http;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.team;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.imkit.chat.detail.group.orcode.GroupQRCodeActivity;
import com.dortefen.mobile.imkit.conversation.ConManager;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.stubserver.StubRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The group's QR page asks the server for the group's code and shows it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class GroupQrTest {

    @Before
    public void setUp() {
        ImKitGroupsSupport.setUp();
    }

    @After
    public void tearDown() {
        ImKitGroupsSupport.tearDown();
    }

    @Test
    public void qrPageShowsTheGroupsCode() {
        IConversation group = team();
        // The group is made current before the page exists, because setup() runs the page's whole
        // create, start and resume sequence in one call and leaves no point to set it in between.
        ConManager.getInstance().setCurrentConversation(group);
        Intent intent = new Intent(BaseApplication.getAppContext(), GroupQRCodeActivity.class);
        intent.putExtra("groupId", group.getTargetId());
        intent.putExtra("userTag", ALICE);
        intent.putExtra("groupName", "Team");
        intent.putExtra("memberCount", 3);
        ActivityController<GroupQRCodeActivity> page = Robolectric.buildActivity(GroupQRCodeActivity.class, intent).setup();
        ImageView code = page.get().findViewById(R.id.iv_orcode);
        // The image arrives asynchronously, so the main looper is driven until the view holds it.
        // Only a BitmapDrawable whose bitmap is exactly 200 pixels wide ends the wait; any other
        // drawable the view holds meanwhile keeps the loop going.
        await(() -> {
            Drawable shown = code.getDrawable();
            return shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().getWidth() == 200;
        }, "the group's QR code shown");
        assertTrue(hasText(page.get().findViewById(android.R.id.content), "Team"));
        // Scans every request the stub received and keeps the last one whose path has the image
        // prefix. If none matched, image stays null and the assertEquals below fails.
        String image = null;
        for (StubRequest r : http.store().received()) {
            if (r.path.startsWith("/api/group-qr/image/")) image = r.path;
        }
        // The expected path is the prefix, then Alice's id, a slash, the group id and ".png", e.g.
        // "/api/group-qr/image/alice/<group id>.png".
        assertEquals("/api/group-qr/image/" + ALICE + "/" + group.getTargetId() + ".png", image);
        page.destroy();
    }
}
