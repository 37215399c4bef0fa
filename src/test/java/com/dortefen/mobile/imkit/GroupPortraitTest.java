/*
 * The owner builds a two-member group on both servers, opens its settings page and taps the group
 * head to reach the avatar page. There the test picks the second colour swatch, types a text and
 * saves. It then waits until the app server record's avatar is a URL on that server whose file is
 * not empty. A second test builds the avatar page with no intent and expects it to finish at once.
 */
package com.dortefen.mobile.imkit;

import static com.dortefen.mobile.imkit.ImKitAppSupport.ALICE;
import static com.dortefen.mobile.imkit.ImKitAppSupport.BOB;
import static com.dortefen.mobile.imkit.ImKitAppSupport.SOURCE;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.await;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.hasText;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dortefen.mobile.imkit.chat.detail.group.ChangeGroupPortraitActivity;
import com.dortefen.mobile.imkit.chat.detail.group.ChatGroupDetailActivity;
import com.dortefen.mobile.imkit.conversation.ConManager;
import com.dortefen.mobile.libupload.TransferTestServer;
import com.dortefen.stubserver.StubServer;
import com.dortefen.stubserver.imlib.GroupHandler;
import com.dortefen.wchat.api.internal.ImServer;
import com.dortefen.wchat.lib.user.Pair;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The owner of a group makes its avatar from a colour and a text on the group
 * avatar page (opened from the group's settings); the picture is uploaded and becomes the group's.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupPortraitTest {

    @Test
    public void theOwnerMakesTheGroupsAvatarFromAColourAndAText() throws Exception {
        StubServer http = ImKitAppSupport.signInAlice();
        // Alice owns the group and adds only Bob, so it has two members.
        String id = ImServer.get().createGroup(ALICE + "@" + SOURCE, "Team", BOB + "@" + SOURCE);
        http.store().put(GroupHandler.KEY_GROUPS, JsonParser.parseString("{'" + id + "':{id:'" + id + "',source:" + ImServer.GROUP_SOURCE
                + ",name:'Team',groupType:'1',ownerId:'alice',ownerSource:" + SOURCE + ",memberIds:['alice','bob'],currentNum:2}}"));
        ImKitGroupsSupport.say(BOB, new Pair(id, ImServer.GROUP_SOURCE), ImServer.TALK_GROUP, "hi team");
        // The settings page reads its group from the current conversation, so that conversation is
        // set before the page is built.
        ConManager.getInstance().setCurrentConversation(ImKitGroupsSupport.conversation(id));
        ChatGroupDetailActivity settings = Robolectric.buildActivity(ChatGroupDetailActivity.class).setup().get();
        // The size label "共2人" matches the record's currentNum of 2 and shows that the group has
        // loaded.
        await(() -> hasText(settings.findViewById(android.R.id.content), "共2人"), "the group's size");

        settings.findViewById(R.id.iv_group_head).performClick();
        // The avatar page is built from the intent that tapping the group head started.
        ChangeGroupPortraitActivity page = Robolectric.buildActivity(ChangeGroupPortraitActivity.class, nextStarted(settings)).setup().get();
        ((ViewGroup) page.findViewById(R.id.tv_custom_color_container)).getChildAt(1).performClick();
        ((EditText) page.findViewById(R.id.et_input_custom_word)).setText("研发");
        // The typed text shows in the preview at once.
        assertEquals("研发", ((TextView) page.findViewById(R.id.tv_head_custom_name)).getText().toString());
        page.findViewById(R.id.tv_save).performClick();

        // avatar() gives "" until a URL is stored, so the wait passes only when the avatar begins
        // with this server's URL.
        await(() -> avatar(http, id).startsWith(http.url()), "the group's new avatar");
        // The uploaded file can be fetched and holds at least one byte.
        assertTrue(TransferTestServer.fetch(avatar(http, id)).length > 0);
        await(page::isFinishing, "the avatar page closed");
    }

    /** Opened without a group, the page says so and closes instead of drawing a preview. */
    @Test
    public void thePageOpenedWithoutAGroupCloses() {
        ImKitAppSupport.signInAlice();
        // Built with no intent, the page has no group to work on.
        ChangeGroupPortraitActivity page = Robolectric.buildActivity(ChangeGroupPortraitActivity.class).setup().get();
        assertTrue(page.isFinishing());
    }

    private static String avatar(StubServer http, String id) {
        JsonObject group = http.store().get(GroupHandler.KEY_GROUPS).getAsJsonObject().getAsJsonObject(id);
        // Returns "" for a missing avatar and for a JSON null or non-primitive one, so callers can
        // always call startsWith.
        return group.has("avatar") && group.get("avatar").isJsonPrimitive() ? group.get("avatar").getAsString() : "";
    }
}
