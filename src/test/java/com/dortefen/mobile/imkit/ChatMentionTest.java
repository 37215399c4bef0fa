/*
 * Robolectric tests that send group texts with @-mentions from Alice's chat. Each test types "@",
 * which brings up the member picker, hands back the chosen users as the picker's result, and
 * sends. Then it reads the messages the server stored for other members through ImServerPeek.
 * Group support setUp and tearDown frame each test, and tearDown destroys the chat if one was
 * opened.
 */
package com.dortefen.mobile.imkit;

import static com.dortefen.mobile.imkit.ImKitGroupsSupport.*;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.imkit.chat.ChatActivity2;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.wchat.api.Define;
import com.dortefen.wchat.api.internal.ImServer;
import com.dortefen.wchat.api.internal.ImServerPeek;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** A text with an @-mention in a group reaches the others with the mention data. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ChatMentionTest {
    /**
     * Kept as a field so tearDown can destroy the chat even when a test fails partway.
     */
    private ActivityController<ChatActivity2> controller;

    @Before
    public void setUp() {
        ImKitGroupsSupport.setUp();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.destroy();
        ImKitGroupsSupport.tearDown();
    }

    @Test
    public void mentionOfBobReachesTheGroup() {
        IConversation team = team();
        controller = ImKitTestSupport.openChat(team);
        ChatActivity2 chat = controller.get();
        View root = chat.findViewById(android.R.id.content);
        await(() -> hasText(root, "hi team"), "the group chat");
        sendLunchMentioning(chat, BOB);

        // The group is addressed as its target id, "@", then the group source.
        String group = team.getTargetId() + "@" + ImServer.GROUP_SOURCE;
        // Waits for Carol's copy to arrive, then checks the copy kept for Bob.
        await(() -> !fromAlice(CAROL, group).isEmpty(), "the text at Carol");
        Define.Msg got = fromAlice(BOB, group).get(0);
        assertTrue(got.content, got.content.contains("lunch @BOB at noon?"));
        // The mention data must name Bob; the message's at_info text is used as the failure
        // message.
        assertTrue(got.at_info, got.at_info != null && got.at_info.contains(BOB));
        await(() -> hasText(root, "at noon?"), "the text in the chat");
    }

    /** Two members picked at once: each keeps its whole mention, the second does not eat the first's end. */
    @Test
    public void twoMembersPickedTogetherAreBothMentioned() {
        IConversation team = team();
        controller = ImKitTestSupport.openChat(team);
        ChatActivity2 chat = controller.get();
        await(() -> hasText(chat.findViewById(android.R.id.content), "hi team"), "the group chat");
        sendLunchMentioning(chat, BOB, CAROL);

        String group = team.getTargetId() + "@" + ImServer.GROUP_SOURCE;
        await(() -> !fromAlice(BOB, group).isEmpty(), "the text at Bob");
        Define.Msg got = fromAlice(BOB, group).get(0);
        assertTrue(got.content, got.content.contains("lunch @BOB @CAROL at noon?"));
    }

    /** Types "lunch @", picks the members (named in capitals) in the member picker, adds "at noon?" and sends. */
    private static void sendLunchMentioning(ChatActivity2 chat, String... members) {
        EditText input = chat.findViewById(R.id.input_message_edit);
        input.setText("lunch ");
        // Moves the cursor to the end and inserts "@" there, as typing would; that is what brings
        // up the member picker.
        input.setSelection(input.length());
        input.getText().insert(input.getSelectionStart(), "@");
        await(() -> shadowOf(chat).peekNextStartedActivityForResult() != null, "the member picker");
        // The picker was started for a result, which the test answers below instead of using the
        // picker's screen.
        ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
        ArrayList<IMUser> picked = new ArrayList<>();
        for (String id : members) {
            IMUser user = new IMUser();
            user.id = id;
            user.source = SOURCE;
            // Display names are the ids in capitals, so the sent text reads "@BOB" and "@CAROL".
            user.username = id.toUpperCase();
            picked.add(user);
        }
        // The picked users go back as a parcelable list under the picker's result key.
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("extra_im_user", picked));
        input.append("at noon?");
        chat.findViewById(R.id.input_send_btn).performClick();
    }

    private static List<Define.Msg> fromAlice(String member, String group) {
        List<Define.Msg> list = new ArrayList<>();
        // Looks at the history between the member's address and the group, and keeps only Alice's
        // messages.
        for (Define.Msg m : ImServerPeek.history(member + "@" + SOURCE, group)) {
            if (ALICE.equals(m.sender_id)) list.add(m);
        }
        return list;
    }
}
