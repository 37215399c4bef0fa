/*
 * Checks the sender's side of an urgent group message. Alice sends to the team group through
 * SendMessageHelper and Bob reads the group on ImServer. The chat page is then built and must show
 * the read-receipt pie. The message is then marked urgent for Bob as Alice, and the mark beside
 * Bob's name must change from the unread drawable to the read drawable once Bob acknowledges it.
 * Setup and teardown both clear the UrgentStackData singleton so that no urgent entries pass from
 * one test to the next.
 */
package com.dortefen.mobile.imkit;

import static com.dortefen.mobile.imkit.ImKitGroupsSupport.ALICE;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.BOB;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.SOURCE;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.await;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.hasText;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.team;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.imkit.chat.ChatActivity2;
import com.dortefen.mobile.imkit.chat.chatholder.span.ReadStatusImageSpan;
import com.dortefen.mobile.imkit.chat.helper.SendMessageHelper;
import com.dortefen.mobile.imkit.conversation.ConManager;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.message.UrgentStackData;
import com.dortefen.wchat.api.Define;
import com.dortefen.wchat.api.internal.ImServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Confirming one tells the sender: the sender's chat shows how far her group
 * message is read, and once the receiver confirms it as urgent, marks him as having read it. The
 * receiver's own confirmation is in UrgentConfirmTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class UrgentAckTest {

    @Before
    public void setUp() {
        ImKitGroupsSupport.setUp();
        // Cleared after the group setup and again before teardown because the singleton outlives
        // each test.
        UrgentStackData.Companion.getInstance().clearAllData();
    }

    @After
    public void tearDown() {
        UrgentStackData.Companion.getInstance().clearAllData();
        ImKitGroupsSupport.tearDown();
    }

    /** The server id of the user's copy of the group message with this text. */
    private static String messageId(String user, String groupId, String text) {
        // Reads the user's copy of the group history; users are addressed as user@SOURCE and
        // groups as group@GROUP_SOURCE.
        for (Define.Msg m : ImServer.get().history(user + "@" + SOURCE, groupId + "@" + ImServer.GROUP_SOURCE)) {
            // Only a copy in state MSG_SENT counts, so a message still being sent yields null and
            // the caller keeps waiting. If the text occurs more than once, the first match wins.
            if (m.content != null && m.content.contains(text) && m.send_status == Define.SendStatus.MSG_SENT) return String.valueOf(m.msg_id);
        }
        return null;
    }

    @Test
    public void alicesUrgentMessageConfirmedByBobShowsHimReadInHerChat() {
        IConversation team = team();
        ConManager.getInstance().setCurrentConversation(team);
        new SendMessageHelper(team, null).sendTextMessage("fire drill");
        await(() -> messageId(ALICE, team.getTargetId(), "fire drill") != null, "Alice's message sent");
        // Looked up again because the wait's lambda does not keep its result.
        String msgId = messageId(ALICE, team.getTargetId(), "fire drill");
        // Bob reads the group before the chat opens, so one of the two recipients has read the
        // message when the pie is first drawn.
        ImServer.get().read(BOB + "@" + SOURCE, team.getTargetId() + "@" + ImServer.GROUP_SOURCE); // Bob reads the chat
        ActivityController<ChatActivity2> chat = Robolectric.buildActivity(ChatActivity2.class).setup();
        View root = chat.get().findViewById(android.R.id.content);
        await(() -> hasText(root, "fire drill") && shown(root, R.id.image_chat_recipt_pie), "Alice's message read by one of two");

        // markUrgent takes the message id as a string and the receivers as bare user ids, without
        // the @SOURCE suffix.
        ImServer.get().markUrgent(ALICE + "@" + SOURCE, msgId, new String[]{BOB}); // as Alice's client does
        // The page stays open while the mark changes, so these waits poll the live view.
        await(() -> urgentMark(root) == R.drawable.im_mention_unread, "Bob unread on Alice's urgent message");
        ImServer.get().ackUrgency(BOB + "@" + SOURCE, msgId); // Bob confirms, as his client does
        await(() -> urgentMark(root) == R.drawable.im_mention_read, "Bob read on Alice's urgent message");
        chat.destroy();
    }

    /** The resource of the read mark beside the urgent message's receiver in the chat, or 0. */
    private static int urgentMark(View root) {
        // The boolean result is ignored; the call is made only for its side effect before mark
        // searches the views.
        hasText(root, "fire drill"); // lays the lists out
        return mark(root);
    }

    /**
     * Depth-first search for a view with this id that is shown, which per isShown means it and all
     * its ancestors are visible and it is attached to a window.
     */
    private static boolean shown(View view, int id) {
        if (view.getId() == id && view.isShown()) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shown(((ViewGroup) view).getChildAt(i), id)) return true;
            }
        }
        return false;
    }

    /**
     * Depth-first search for the shown urgent-receivers text. For that view it returns the
     * resource the single ReadStatusImageSpan's drawable was created from, read through
     * Robolectric's drawable shadow.
     */
    private static int mark(View view) {
        if (view instanceof TextView && view.getId() == R.id.tv_urgent_peoples && view.isShown()
                && ((TextView) view).getText() instanceof Spanned) {
            Spanned text = (Spanned) ((TextView) view).getText();
            ReadStatusImageSpan[] marks = text.getSpans(0, text.length(), ReadStatusImageSpan.class);
            // Bob is the only receiver, so exactly one span is expected. Zero or several spans
            // return 0, which the callers' waits treat as not there yet.
            return marks.length == 1 ? shadowOf(marks[0].getDrawable()).getCreatedFromResId() : 0;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                int mark = mark(((ViewGroup) view).getChildAt(i));
                // 0 means not found, so the first nonzero result from a child ends the search.
                if (mark != 0) return mark;
            }
        }
        return 0;
    }
}
