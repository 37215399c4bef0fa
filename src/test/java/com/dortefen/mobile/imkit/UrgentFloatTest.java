/*
 * Checks the urgent float on the chat tab. Before Alice signs in, Bob sends her two direct
 * messages through ImServer and marks each urgent for her, so both are waiting when she logs in.
 * The chat tab must show the float reading 加急·2. Clicking it replaces the float with the urgent
 * stack, and putting off the top message through tv_wait_a_moment brings the float back reading
 * 加急·1.
 */
package com.dortefen.mobile.imkit;

import static com.dortefen.mobile.imkit.ImKitAppSupport.ALICE;
import static com.dortefen.mobile.imkit.ImKitAppSupport.BOB;
import static com.dortefen.mobile.imkit.ImKitAppSupport.SOURCE;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.await;

import android.view.View;
import android.widget.TextView;

import com.dortefen.mobile.firmim.logic.home.MainActivity;
import com.dortefen.mobile.plugin.login.SignInBackend;
import com.dortefen.wchat.api.internal.ImServer;
import com.dortefen.wchat.lib.msg.Message;
import com.dortefen.wchat.lib.msg.content.TextMsgContent;
import com.dortefen.wchat.lib.user.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Urgent messages that came while the user was away show on the chat tab's
 * float (加急·N), which follows as one is put off in the urgent stack.
 */
@RunWith(RobolectricTestRunner.class)
public class UrgentFloatTest {

    /** Bob's message to Alice, marked urgent for her as his client does. */
    private static void urgentFromBob(String text) {
        Message m = new Message();
        m.mSender = new Pair(BOB, SOURCE);
        m.mReceiver = new Pair(ALICE, SOURCE);
        m.mTalkType = ImServer.TALK_SINGLE;
        m.setMsgContent(new TextMsgContent(text));
        // send returns the server's record of the message, and its msg_id is the id markUrgent is
        // given.
        long id = ImServer.get().send(Message.buildMsg(m, true)).msg_id;
        ImServer.get().markUrgent(BOB + "@" + SOURCE, String.valueOf(id), new String[]{ALICE});
    }

    private static boolean floatReads(MainActivity main, String text) {
        // The float counts only when its container is visible and its text equals the label
        // exactly, so 加急·2 does not match 加急·1.
        return main.findViewById(R.id.ll_float_bt_urgent_message).getVisibility() == View.VISIBLE
                && text.equals(((TextView) main.findViewById(R.id.tv_float_bt_urgent_message)).getText().toString());
    }

    @Test
    public void twoUrgentMessagesShowOnTheFloatWhichFollowsOnePutOff() {
        SignInBackend backend = SignInBackend.start(RuntimeEnvironment.getApplication());
        // Alice is known to both the sign-in backend and ImServer; Bob only needs to exist on
        // ImServer as the sender.
        backend.addPerson(ALICE, "ALICE", "13500000001");
        ImServer.get().addUser(ALICE, SOURCE, "ALICE", "token-alice");
        ImServer.get().addUser(BOB, SOURCE, "BOB", "token-bob");
        ImServer.get().befriend(ALICE + "@" + SOURCE, BOB + "@" + SOURCE);
        urgentFromBob("come to room 3");
        urgentFromBob("call me back");
        // Signing in after both messages are marked means the float has to count urgency that
        // arrived while Alice was away.
        backend.signIn("13500000001");

        MainActivity main = ImKitAppSupport.chatTab();
        await(() -> floatReads(main, "加急·2"), "the float reading 加急·2");

        main.findViewById(R.id.ll_float_bt_urgent_message).performClick(); // the stack of both opens over the page
        // tv_wait_a_moment is found through the main activity, so the stack is a view inside the
        // page, not a new activity.
        await(() -> main.findViewById(R.id.ll_float_bt_urgent_message).getVisibility() != View.VISIBLE
                && main.findViewById(R.id.tv_wait_a_moment) != null, "the urgent stack instead of the float");
        main.findViewById(R.id.tv_wait_a_moment).performClick(); // 稍后处理: the top one put off
        await(() -> floatReads(main, "加急·1"), "the float reading 加急·1");
    }
}
