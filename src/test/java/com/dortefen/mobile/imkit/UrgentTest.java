/*
 * Sends a group text as Alice, then walks the urgent flow. The receiver picker lists Bob and Carol
 * and Bob is chosen. Next starts UrgentMessageConfirmActivity for a result, and its send button
 * marks the message urgent. The server's urgency box is then polled until Bob has one entry, and
 * Carol's is checked to have none. UrgentIntentHelper's current message is set directly before the
 * picker opens.
 */
package com.dortefen.mobile.imkit;

import static com.dortefen.mobile.imkit.ImKitGroupsSupport.BOB;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.CAROL;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.SOURCE;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.await;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.clickRow;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.conversation;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.hasText;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.team;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.imkit.chat.helper.SendMessageHelper;
import com.dortefen.mobile.imkit.chat.urgent.UrgentIntentHelper;
import com.dortefen.mobile.imkit.chat.urgent.UrgentMessageConfirmActivity;
import com.dortefen.mobile.imkit.chat.urgent.UrgentSelectReceiverActivity;
import com.dortefen.mobile.imkit.conversation.ConManager;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageTextBody;
import com.dortefen.wchat.api.internal.ImServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A group message sent as urgent to a chosen member reaches that member's urgent box. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class UrgentTest {

    @Before
    public void setUp() {
        ImKitGroupsSupport.setUp();
    }

    @After
    public void tearDown() {
        ImKitGroupsSupport.tearDown();
    }

    private static int urgentFor(String user) {
        // Number of message infos in the user's urgency box as ImServer holds it.
        return ImServer.get().urgencyBox(user + "@" + SOURCE, 0).msg_infos.length;
    }

    @Test
    public void aMessageSentAsUrgentReachesOnlyTheChosenMember() {
        IConversation team = team();
        ConManager.getInstance().setCurrentConversation(team);
        new SendMessageHelper(team, null).sendTextMessage("fire drill");
        // Single-element array so the wait's lambda can pass out the message it found.
        IMessage[] sent = new IMessage[1];
        await(() -> {
            IMessage last = conversation(team.getTargetId()).getLastMessage();
            sent[0] = last;
            // The last message qualifies only if it has a text body with exactly this content and
            // status SENT, so a send still in progress keeps the wait going.
            return last != null && last.getMessageBody() instanceof IMessageTextBody
                    && "fire drill".equals(((IMessageTextBody) last.getMessageBody()).getContent()) && last.getSentStatus() == IMessage.SentStatus.SENT;
        }, "the message sent");

        // Set before the picker is built, so it is already in place when the picker and the
        // confirm page start.
        UrgentIntentHelper.Companion.getInstance().currentMessage = sent[0]; // as the chat's long-press action does
        ActivityController<UrgentSelectReceiverActivity> select = Robolectric.buildActivity(UrgentSelectReceiverActivity.class,
                new Intent().putExtra("extra_message", sent[0])).setup();
        View root = select.get().findViewById(android.R.id.content);
        // Waiting for both display names means the member list has loaded before a row is clicked.
        await(() -> hasText(root, "BOB") && hasText(root, "CAROL"), "the members to choose from, by name");
        clickRow(root, "BOB");
        select.get().findViewById(R.id.btnNext).performClick();
        // Next starts the confirm page for a result, so its intent is taken from the picker's
        // started-for-result queue, not the plain started queue.
        Intent next = shadowOf(select.get()).getNextStartedActivityForResult().intent;
        assertEquals(UrgentMessageConfirmActivity.class.getName(), next.getComponent().getClassName());

        // Built from that intent so the confirm page receives what the picker put on it, including
        // the choice of Bob.
        ActivityController<UrgentMessageConfirmActivity> confirm = Robolectric.buildActivity(UrgentMessageConfirmActivity.class, next).setup();
        confirm.get().findViewById(R.id.tv_send).performClick();
        await(() -> urgentFor(BOB) == 1, "the urgent mark in Bob's box");
        // Carol's box is read once, after Bob's has its entry, to show that the mark reached only
        // the chosen member.
        assertEquals(0, urgentFor(CAROL));
        confirm.destroy();
        select.destroy();
    }
}
