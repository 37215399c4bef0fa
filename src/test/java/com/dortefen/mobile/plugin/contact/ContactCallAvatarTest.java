/*
 * Opens a person's detail page against a signed-in stub backend and checks two actions from it:
 * calling the person and changing your own avatar. Tests first add people to the stub server's
 * company store. They then open pages through card, which waits until the page shows the name so
 * that later clicks act on loaded data. Pages load asynchronously, so each check polls with
 * waitFor, and asked searches the requests the stub server received.
 */
package com.dortefen.mobile.plugin.contact;

import static com.dortefen.mobile.plugin.login.SignInBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.image.TestImages;
import com.dortefen.image.photopicker.view.PickerActivity;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.libupload.TransferTestServer;
import com.dortefen.mobile.plugin.contact.activity.ContactDetailActivity;
import com.dortefen.mobile.plugin.contact.request.ContactCenter;
import com.dortefen.mobile.plugin.contact.select.R;
import com.dortefen.mobile.plugin.login.SignInBackend;
import com.dortefen.stubserver.StubRequest;
import com.dortefen.stubserver.StubServer;
import com.dortefen.stubserver.contact.ContactHandler;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.util.HashMap;

/** A colleague's page calls her; your own page changes your avatar. */
@RunWith(RobolectricTestRunner.class)
public class ContactCallAvatarTest {

    /** The call button dials 李娜's mobile; 王强, kept without one, is dialled nothing. */
    @Test
    public void theCallButtonDialsAColleaguesMobileAndNothingForOneWithout() {
        // Signs in as alice and keeps the stub HTTP server, whose store holds the company JSON the
        // pages read.
        StubServer http = SignInBackend.signedIn("alice", "赵敏", "13500000001").http;
        // People are added straight into the store's persons array; the second one added has no
        // mobilePhone field.
        JsonArray persons = http.store().get(ContactHandler.KEY_COMPANY).getAsJsonObject().getAsJsonArray("persons");
        persons.add(JsonParser.parseString("{id: 'carol', realName: '李娜', oaName: 'lina', departid: 'd1', mobilePhone: '13600000002'}"));
        persons.add(JsonParser.parseString("{id: 'dave', realName: '王强', oaName: 'wangqiang', departid: 'd1'}"));

        ContactDetailActivity carol = card("carol", "李娜");
        carol.findViewById(R.id.layout_person_detail_call).performClick();
        // A one-element array lets the lambda hand the started intent out of waitFor.
        Intent[] dial = new Intent[1];
        // Polls until the click has started an activity, then expects a dial intent carrying the
        // tel: uri of the stored number.
        waitFor(() -> (dial[0] = shadowOf(carol).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_DIAL, dial[0].getAction());
        assertEquals("tel:13600000002", dial[0].getDataString());

        ContactDetailActivity dave = card("dave", "王强");
        dave.findViewById(R.id.layout_person_detail_call).performClick();
        // For the person with no number, the page is expected to ask the /api/contact/phone
        // endpoint with to set to that person's id.
        waitFor(() -> asked(http, "/api/contact/phone", "to", "dave"));
        // Waits a further 1.5 seconds of wall time, so a late dial would already have started
        // before the check that none did.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertNull(shadowOf(dave).getNextStartedActivity());
        assertEquals("正在获取电话号码…", ShadowToast.getTextOfLatestToast());
    }

    /** 赵敏 picks a picture for her avatar on her own page: it is uploaded, shown and answered as hers. */
    @Test
    public void yourNewAvatarIsShownAndAnsweredAsYoursAfterwards() throws Exception {
        StubServer http = SignInBackend.signedIn("alice", "赵敏", "13500000001").http;
        // The gallery picture must exist before the picker opens, because the picker lists gallery
        // images.
        insertPicture();
        ContactDetailActivity me = card("alice", "赵敏");
        me.findViewById(R.id.card_contact_detail_head).performClick();
        // Clicking the head is expected to start the picker for a result, and that intent builds
        // the picker activity here.
        ShadowActivity.IntentForResult pick = shadowOf(me).getNextStartedActivityForResult();
        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, pick.intent).setup().get();
        RecyclerView grid = picker.findViewById(com.dortefen.image.photopicker.R.id.recycler_view_picker_images);
        waitFor(() -> grid.getAdapter().getItemCount() == 2); // the camera, then the picture
        // Measuring and laying out the grid at 480 by 1600 creates its view holders; without that,
        // findViewHolderForAdapterPosition returns null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 1600);
        // Position 1 is the picture; position 0 is the camera entry.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Hands the picker's result back to the detail page, as the system would.
        shadowOf(me).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        // The success toast marks the end of the upload, so headImg is read only after it appears.
        waitFor(() -> "更换头像成功".equals(ShadowToast.getTextOfLatestToast()));
        String avatar = SpHelper.getInstance().getString("headImg");
        // The stored avatar is expected to point at the stub server and to fetch as non-empty
        // bytes; the assertion message shows the value on failure.
        assertTrue(avatar, avatar.startsWith(http.url()) && TransferTestServer.fetch(avatar).length > 0);
        IMUser[] answered = new IMUser[1];
        // Asking for alice's own info afterwards must answer with the new avatar uri. A failure
        // answer throws an AssertionError rather than leaving answered empty.
        ContactCenter.getInstance().personInfo("personInfo", "personInfo", "alice", true, new IRequestUICallBack() {
            @Override
            public void onUIThreadSuccess(String tag, Object data, HashMap extra) {
                answered[0] = (IMUser) data;
            }

            @Override
            public void onUIThreadFail(String tag, String code, String msg, HashMap extra) {
                throw new AssertionError(msg);
            }
        });
        waitFor(() -> answered[0] != null);
        assertEquals(avatar, answered[0].portraituri);
    }

    /** A person's page, as the route opens it, once it shows the person's name. */
    private static ContactDetailActivity card(String id, String name) {
        // The userId extra selects whose page opens.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactDetailActivity.class).putExtra("userId", id);
        ContactDetailActivity card = Robolectric.buildActivity(ContactDetailActivity.class, intent).setup().get();
        TextView shown = card.findViewById(R.id.text_view_person_detail_name);
        waitFor(() -> name.contentEquals(shown.getText()));
        return card;
    }

    /**
     * True when any received request hit the path with the given parameter equal to value.
     */
    private static boolean asked(StubServer http, String path, String param, String value) {
        for (StubRequest request : http.store().received()) {
            if (path.equals(request.path) && value.equals(request.param(param))) return true;
        }
        return false;
    }

    /** A picture in the device's gallery. */
    private static void insertPicture() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "me.png");
        // Places the picture under DCIM in the media store, with a PNG mime type, so it is listed
        // as a gallery image.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = resolver.openOutputStream(uri)) {
            // Writes a 40 by 20 PNG, so the picker has a real image to decode.
            out.write(TestImages.png(40, 20));
        }
    }
}
