/*
 * Drives outgoing calls from the local user through WRTCManager and the room screen.
 * CallTestSupport supplies the host listener, a local server and a second in-process session that
 * plays the callee. Each test starts a call and brings up the screen the manager launched, then
 * waits on the main looper until the listener has captured the invite. The callee then joins and
 * answers, refuses or stays silent. The test checks the manager's state and the call records and
 * server-state updates the listener collected. With the looper paused, nothing queued on the main
 * thread runs until CallTestSupport.await or roomScreen moves it forward.
 */
package com.dortefen.android.wrtckit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dortefen.android.wrtckit.command.WRTCCallCommand;
import com.dortefen.android.wrtckit.controller.WRTCManager;
import com.dortefen.android.wrtckit.model.WRTCCallInfo;
import com.dortefen.android.wrtckit.view.AudioConnectedFragment;
import com.dortefen.android.wrtckit.view.AudioInviteFragment;

import com.dortefen.stubserver.wrtc.WRTCRoomHandler;

import android.content.DialogInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CallOutTest {

    /**
     * The ring timeout is a static on WRTCRoomHandler shared by every test in the JVM, so it is
     * put back to 60 s after each test and a shortened value cannot end calls in later tests.
     */
    @After
    public void restoreRingTimeout() {
        WRTCRoomHandler.ringTimeoutMs = 60_000;
    }

    @Test
    public void audioCallIsAnsweredThenHungUpOnBothSides() throws Exception {
        final CallTestSupport support = new CallTestSupport();
        final WRTCManager manager = WRTCManager.getInstance();
        // The callee id "u2" and the type "audio" given here are what the captured invite is
        // checked against below.
        manager.startCall(WRTCCallCommand.getInitiatorCallCommand("audio", "u2", 2, "", "Bob", ""));
        final ActivityController<WRTCRoomActivity> screen = support.roomScreen();
        assertNotNull(CallTestSupport.fragment(screen.get(), AudioInviteFragment.class));

        // Waits for both the invite captured by the listener and the manager's state code 8 before
        // the room id is read from the invite.
        CallTestSupport.await("invite sent", () -> !support.invites.isEmpty() && manager.getCurrentState().stateCode == 8);
        WRTCCallInfo invite = support.invites.get(0);
        assertEquals("u2", invite.getReceiverId());
        assertEquals("audio", invite.getCurrentCallType());

        final CallTestSupport.Peer bob = new CallTestSupport.Peer();
        // Bob joins the invite's room as the non-caller (false), with no extra fields.
        bob.join(invite.getRoomId(), false, new HashMap<String, String>());
        CallTestSupport.await("callee in room", () -> bob.joined);
        // answer(false) picks up audio only, so Bob's session sets up no renderers.
        bob.answer(false);

        // Connected means both state code 9 and the audio connected fragment in the container; the
        // null check keeps the lambda from throwing if the call has already ended.
        CallTestSupport.await("connected", () -> manager.getCurrentState() != null
                && manager.getCurrentState().stateCode == 9
                && CallTestSupport.fragment(screen.get(), AudioConnectedFragment.class) != null);

        // Hanging up from the caller's screen must reach the callee as room status 203 and end the
        // local call: the state is cleared, the screen finishes, the first record carries status 3
        // and the first server update 203.
        screen.get().findViewById(R.id.btn_disconnect).performClick();
        CallTestSupport.await("callee hears the hang-up", () -> bob.roomStatuses.contains(203));
        assertNull(manager.getCurrentState());
        assertTrue(screen.get().isFinishing());
        assertEquals(3, support.records.get(0).getStatusCode());
        assertEquals(203, support.serverStates.get(0).getStatusOrErrorCode());
    }

    @Test
    public void versionCheckFailingAfterTheCallerHungUpEndsNothingMore() throws Exception {
        final CallTestSupport support = new CallTestSupport();
        // The listener parks the version-check callback instead of answering it, so the test can
        // answer it after the call is already over.
        support.holdVersionCheck = true;
        final WRTCManager manager = WRTCManager.getInstance();
        manager.startCall(WRTCCallCommand.getInitiatorCallCommand("audio", "u2", 2, "", "Bob", ""));
        final ActivityController<WRTCRoomActivity> screen = support.roomScreen();
        CallTestSupport.await("version check asked", () -> support.heldVersionCheck != null);

        // Refusing while the check is pending clears the state at once; the late false answer must
        // then start nothing and add no second record, hence the size check of 1.
        screen.get().findViewById(R.id.btn_refuse).performClick();
        assertNull(manager.getCurrentState());
        support.heldVersionCheck.onResponse(false, "");
        assertNull(manager.getCurrentState());
        assertEquals(1, support.records.size());
    }

    @Test
    public void mixedCallWithPlainTextExtendStillReachesTheCalleeAsMixed() throws Exception {
        final CallTestSupport support = new CallTestSupport();
        final WRTCManager manager = WRTCManager.getInstance();
        // The extend text is plain words, yet isMixed must still recognise the invite the callee
        // receives as mixed.
        manager.startCall(WRTCCallCommand.getInitiatorMixedAudioCallCommand("u2", 2, "", "Bob", "about order 42"));
        final ActivityController<WRTCRoomActivity> screen = support.roomScreen();
        CallTestSupport.await("invite sent", () -> !support.invites.isEmpty() && manager.getCurrentState().stateCode == 8);
        assertTrue(WRTCCallCommand.isMixed(support.invites.get(0).getExtend()));

        // Refusing from the caller's screen clears the state immediately, with no looper idling in
        // between.
        screen.get().findViewById(R.id.btn_refuse).performClick();
        assertNull(manager.getCurrentState());
    }

    /**
     * Shared setup for the video tests: it starts a video call to "u3", confirms the dialog that
     * comes before the invite, and returns the first captured invite once the manager reaches
     * state code 8.
     */
    private WRTCCallInfo inviteVideoCall(CallTestSupport support) throws Exception {
        final WRTCManager manager = WRTCManager.getInstance();
        manager.startCall(WRTCCallCommand.getInitiatorCallCommand("video", "u3", 2, "", "Carol", ""));
        // The returned controller is not kept; only the started screen's dialog and the listener's
        // lists are used afterwards.
        support.roomScreen();
        // on mobile data the screen asks before a video call goes out
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CallTestSupport.await("invite sent", () -> !support.invites.isEmpty() && manager.getCurrentState().stateCode == 8);
        return support.invites.get(0);
    }

    @Test
    public void refusedCallEndsAsRefused() throws Exception {
        final CallTestSupport support = new CallTestSupport();
        WRTCCallInfo invite = inviteVideoCall(support);
        final CallTestSupport.Peer carol = new CallTestSupport.Peer();
        carol.join(invite.getRoomId(), false, new HashMap<String, String>());
        CallTestSupport.await("callee in room", () -> carol.joined);
        // Carol refuses without having answered.
        carol.session.refuse(null);

        CallTestSupport.await("call ended", () -> WRTCManager.getInstance().getCurrentState() == null);
        // A refused video call must leave record status 1 and call type 2, and server state 202.
        assertEquals(1, support.records.get(0).getStatusCode());
        assertEquals(2, support.records.get(0).getCallType());
        assertEquals(202, support.serverStates.get(0).getStatusOrErrorCode());
    }

    @Test
    public void unansweredCallEndsAsNoAnswer() throws Exception {
        // A 300 ms ring timeout lets the room give up quickly; restoreRingTimeout sets it back
        // afterwards.
        WRTCRoomHandler.ringTimeoutMs = 300;
        final CallTestSupport support = new CallTestSupport();
        inviteVideoCall(support);

        // No callee ever joins, so only the timeout can end this call; the call must leave record
        // status 2 and server state 207.
        CallTestSupport.await("call ended", () -> WRTCManager.getInstance().getCurrentState() == null);
        assertEquals(2, support.records.get(0).getStatusCode());
        assertEquals(207, support.serverStates.get(0).getStatusOrErrorCode());
    }
}
