package com.dortefen.mobile.imkit;

import static com.dortefen.mobile.imkit.ImKitTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.dortefen.mobile.imkit.chat.ChatActivity2;
import com.dortefen.mobile.plugin.contact.activity.ContactDetailActivity;
import com.dortefen.mobile.plugin.contact.activity.ContactDetailShellActivity;
import com.dortefen.stubserver.StubServer;
import com.dortefen.stubserver.contact.ContactHandler;
import com.dortefen.wchat.api.internal.ImServer;
import com.dortefen.wchat.lib.msg.Message;
import com.dortefen.wchat.lib.msg.content.TextMsgContent;
import com.dortefen.wchat.lib.user.Pair;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import io.github.rockerhieu.textview.MisClickableSpan;

/**
 * Bob's text mentions 李娜 and 王强; tapping @李娜 opens her page, tapping
 * @王强 (kept as not reachable by Alice) tells Alice she may not reach him.
 */
@RunWith(RobolectricTestRunner.class)
public class MentionProfileTest {

    @Test
    public void aMentionedColleaguesPageOpensAndOneOutOfReachIsRefused() {
        StubServer http = ImKitAppSupport.signInAlice();
        JsonArray persons = http.store().get(ContactHandler.KEY_COMPANY).getAsJsonObject().getAsJsonArray("persons");
        persons.add(JsonParser.parseString("{id: 'carol', realName: '李娜', oaName: 'lina', departid: 'd1'}"));
        // unreachableBy lists Alice, which is what makes the second mention one she may not reach.
        persons.add(JsonParser.parseString("{id: 'dave', realName: '王强', oaName: 'wangqiang', departid: 'd1', unreachableBy: ['alice']}"));
        Message m = new Message();
        m.mSender = new Pair(BOB, SOURCE);
        m.mReceiver = new Pair(ALICE, SOURCE);
        m.mTalkType = ImServer.TALK_SINGLE;
        m.setMsgContent(new TextMsgContent("@李娜 @王强 看一下"));
        // The ranges follow the text: "@李娜" spans characters 0 to 3 (the @ and two characters), a
        // space sits at 3, and "@王强" spans 4 to 7.
        m.atTargetArray = new Message.AtTarget[]{new Message.AtTarget("carol", SOURCE, "李娜", 0, 3),
                new Message.AtTarget("dave", SOURCE, "王强", 4, 7)};
        ImServer.get().send(Message.buildMsg(m, true));
        ActivityController<ChatActivity2> controller = openChat(conversationWith(BOB));
        ChatActivity2 chat = controller.get();
        View root = chat.findViewById(android.R.id.content);
        await(() -> hasText(root, "看一下"), "Bob's text");

        tapMention(findText(root, "看一下"), "carol");
        Intent[] shell = new Intent[1];
        // A one-element array lets the lambda keep the intent it polled, so the intent checked
        // afterwards is the one that ended the wait.
        await(() -> (shell[0] = ImKitGroupsSupport.nextStarted(chat)) != null, "李娜's page");
        assertEquals(ContactDetailShellActivity.class.getName(), shell[0].getComponent().getClassName());
        // The shell page's started intent is taken from its shadow and the detail page is built
        // from it by hand, as Robolectric does not start the next activity itself.
        ContactDetailShellActivity forward = Robolectric.buildActivity(ContactDetailShellActivity.class, shell[0]).setup().get();
        ContactDetailActivity page = Robolectric.buildActivity(ContactDetailActivity.class,
                shadowOf(forward).getNextStartedActivity()).setup().get();
        TextView name = page.findViewById(com.dortefen.mobile.plugin.contact.select.R.id.text_view_person_detail_name);
        await(() -> "李娜".contentEquals(name.getText()), "李娜's name on her page");

        // The chat's text view is looked up again by its text, and the mention span for dave is
        // tapped.
        tapMention(findText(root, "看一下"), "dave");
        await(() -> "您没有权限与该用户通信".equals(ShadowToast.getTextOfLatestToast()), "the refusal");
        // No started activity after the refusal shows that the unreachable mention opened no page.
        assertNull(ImKitGroupsSupport.nextStarted(chat));
        controller.destroy();
    }

    /** Taps the mention of the user in the text (its span, as the text view's link handling does). */
    private static void tapMention(TextView text, String userId) {
        // Spans are searched over the whole text, and every span whose key equals the user id gets
        // onClick, bypassing touch handling on the text view.
        for (MisClickableSpan span : ((Spanned) text.getText()).getSpans(0, text.length(), MisClickableSpan.class)) {
            if (userId.equals(span.key)) span.onClick(text);
        }
    }
}
