/*
 * Covers two unrelated screens for Alice signed in. The first case grants the camera, audio and
 * storage permissions, opens the chat with Bob, and taps the camera item in the extras panel. It
 * then builds the recorder from the intent the chat started for result and reads the tip in its
 * capture layout. The second case adds Bob to the stub company directory with no portrait field
 * and follows goToUserInfo through the shell page to the contact card. It checks that tapping the
 * card's head starts no activity.
 */
package com.dortefen.mobile.imkit;

import static com.dortefen.mobile.imkit.ImKitAppSupport.BOB;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.await;
import static com.dortefen.mobile.imkit.ImKitTestSupport.bobSays;
import static com.dortefen.mobile.imkit.ImKitTestSupport.conversationWith;
import static com.dortefen.mobile.imkit.ImKitTestSupport.findText;
import static com.dortefen.mobile.imkit.ImKitTestSupport.hasText;
import static com.dortefen.mobile.imkit.ImKitTestSupport.openChat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dortefen.mobile.base.app.chat.ChatManager;
import com.dortefen.mobile.imkit.chat.ChatActivity2;
import com.dortefen.mobile.imkit.chat.record.WBRecorderActivityEx;
import com.dortefen.mobile.plugin.contact.activity.ContactDetailActivity;
import com.dortefen.mobile.plugin.contact.activity.ContactDetailShellActivity;
import com.dortefen.stubserver.StubServer;
import com.dortefen.stubserver.contact.ContactHandler;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The recorder opened by 拍摄 gives its tip in Chinese; a colleague's avatar without a portrait opens nothing. */
@RunWith(RobolectricTestRunner.class)
public class RecorderTipAndAvatarTest {

    @Test
    public void theRecorderOpenedByTheCameraItemTipsInChinese() {
        ImKitAppSupport.signInAlice();
        Application app = RuntimeEnvironment.getApplication();
        // Granting these up front keeps the camera item from stopping at a permission request
        // instead of starting the recorder.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A message from Bob gives the chat something to show, and waiting for "hi" proves the
        // chat has loaded.
        bobSays("hi");
        ChatActivity2 chat = openChat(conversationWith(BOB)).get();
        View root = chat.findViewById(android.R.id.content);
        await(() -> hasText(root, "hi"), "the chat");
        // The extras button opens the panel that holds the camera item, which is found by its
        // string resource.
        chat.findViewById(R.id.input_add_extra_btn).performClick();
        MultiForwardTest.tap(findText(root, chat.getString(R.string.extra_camera)));
        // The camera item starts the recorder for a result, so the check uses the for-result
        // queue.
        await(() -> shadowOf(chat).peekNextStartedActivityForResult() != null, "the recorder");

        // Taking the intent removes it from the queue; the recorder is then built with it, so it
        // sees the same extras the chat passed.
        Intent toRecorder = shadowOf(chat).getNextStartedActivityForResult().intent;
        WBRecorderActivityEx recorder = Robolectric.buildActivity(WBRecorderActivityEx.class, toRecorder).setup().get();
        // Finds the text view inside the capture layout that contains the short word, then
        // compares its whole tip.
        assertEquals("轻触拍照，长按摄像", findText(recorder.findViewById(R.id.captureLayout), "拍照").getText().toString());
    }

    @Test
    public void aColleaguesAvatarWithoutPortraitOpensNothing() {
        StubServer http = ImKitAppSupport.signInAlice();
        // The persons array in the company store is what the contact handler answers with; the
        // entry has an id, names and department only.
        http.store().get(ContactHandler.KEY_COMPANY).getAsJsonObject().getAsJsonArray("persons")
                .add(JsonParser.parseString("{id: 'bob', realName: '鲍勃', oaName: 'bob', departid: 'd1'}")); // no portrait
        Application app = RuntimeEnvironment.getApplication();
        // Opening user info from the application context starts the shell page, which in turn
        // starts the contact card.
        ChatManager.getInstance().goToUserInfo(app, BOB);
        ContactDetailShellActivity shell = Robolectric.buildActivity(ContactDetailShellActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The card is built from the intent the shell started, so it gets Bob's id the way the app
        // routes it.
        ContactDetailActivity card = Robolectric.buildActivity(ContactDetailActivity.class, shadowOf(shell).getNextStartedActivity()).setup().get();
        TextView name = card.findViewById(R.id.text_view_person_detail_name);
        // The name matches only after the card has loaded Bob's entry from the stub server, so the
        // click below acts on a loaded card.
        await(() -> "鲍勃".contentEquals(name.getText()), "Bob's card");

        card.findViewById(R.id.card_contact_detail_head).performClick();
        // With no portrait, the head click must leave the started-activity queue empty.
        assertNull(shadowOf(card).getNextStartedActivity());
    }
}
