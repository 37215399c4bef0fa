/*
 * Robolectric tests of incoming calls, plus a helper that other tests reuse to stage an invite.
 * The helper makes a second peer in the same process act as caller: it requests a room and joins
 * it. It then feeds a CALL command naming that room to WRTCManager on a separate thread, the path
 * a received IM message takes. The tests press the room screen's accept or refuse button, then
 * check the manager's state, the room fragments, what the caller sees and the stored call record.
 * Steps complete asynchronously, so each result is awaited by polling a condition.
 */
package com.dortefen.android.wrtckit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dortefen.android.wrtckit.command.WRTCCallCommand;
import com.dortefen.android.wrtckit.command.WRTCCommand;
import com.dortefen.android.wrtckit.controller.WRTCManager;
import com.dortefen.android.wrtckit.view.AudioConnectedFragment;
import com.dortefen.android.wrtckit.view.AudioInviteFragment;
import com.dortefen.wrtc.api.OnRequestRoomCallback;
import com.dortefen.wrtc.api.WRTCContext;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CallInTest {

    /**
     * Ann's phone opens a room, joins it as caller and sends the invite; it reaches this app as
     * the IM command the host hands to the manager.
     */
    static CallTestSupport.Peer inviteFromAnn(CallTestSupport support, String callType) throws Exception {
        // An empty extend string is quoted into the command as an empty JSON string.
        return inviteFromAnn(support, callType, "");
    }

    static CallTestSupport.Peer inviteFromAnn(CallTestSupport support, String callType, String extend) throws Exception {
        final CallTestSupport.Peer ann = new CallTestSupport.Peer();
        HashMap<String, String> annInfo = new HashMap<>();
        annInfo.put("userid", "u9");
        annInfo.put("im_token", "token-u9");
        // The caller's user id and token are set in the WRTC context before its session requests a
        // room.
        WRTCContext.initWithUserInfo(annInfo);
        final AtomicReference<String> room = new AtomicReference<>();
        ann.session.requestRoomInfo(new OnRequestRoomCallback() {
            @Override
            public void onRequestRoom(boolean success, String roomId) {
                room.set(roomId);
            }
        });
        // The room id only arrives through the callback, so the helper polls until it is set
        // before joining.
        CallTestSupport.await("room id", () -> room.get() != null);
        ann.join(room.get(), true, new HashMap<String, String>());
        // The caller must be in the room before the invite is delivered, so the manager's call
        // points at a room that is already occupied.
        CallTestSupport.await("caller in room", () -> ann.joined);
        // The invite names the room just created; extend goes through JSONObject.quote, so a JSON
        // text such as {"isMix":"1"} arrives as a string field rather than a nested object.
        final String command = "{\"name\":\"CALL\",\"data\":{\"sender_id\":\"u9\",\"sender_source\":2,"
                + "\"sender_name\":\"Ann\",\"room_id\":\"" + room.get() + "\",\"cmd_id\":77,"
                + "\"create_time\":1000000,\"call_type\":\"" + callType + "\",\"extend\":" + JSONObject.quote(extend) + "}}";
        // Delivered on its own thread, as a received message would be; the helper waits for that
        // thread to end so the manager has taken the invite before the method returns.
        Thread im = new Thread(() -> WRTCManager.getInstance().onReceivedCall((WRTCCallCommand) WRTCCommand.parseWRTCCommand(command)));
        im.start();
        CallTestSupport.await("invite taken", () -> !im.isAlive());
        // For audio calls, the caller's session starts with video off, and this must happen before
        // its peer connection is created.
        if (callType.equals("audio")) {
            ann.session.setInitialVideoEnabled(false);
        }
        // the invite went out: Ann's side starts its peer connection
        ann.session.createPeerConnection();
        return ann;
    }

    @Test
    public void acceptedInviteConnects() throws Exception {
        CallTestSupport support = new CallTestSupport();
        // the app is in the foreground (a chat screen is open)
        Robolectric.buildActivity(Activity.class).setup();
        final CallTestSupport.Peer ann = inviteFromAnn(support, "audio");
        // The room screen is built only after the invite has been taken, and is expected to open
        // on the invite fragment with the manager in state 7.
        final ActivityController<WRTCRoomActivity> screen = support.roomScreen();
        assertNotNull(CallTestSupport.fragment(screen.get(), AudioInviteFragment.class));
        assertEquals(7, WRTCManager.getInstance().getCurrentState().stateCode);

        screen.get().findViewById(R.id.btn_accept).performClick();
        // Connection counts as complete only when three things hold at once: the manager's state
        // code is 9, the connected fragment is shown and the caller's session is in the
        // communication state.
        CallTestSupport.await("connected", () -> WRTCManager.getInstance().getCurrentState().stateCode == 9
                && CallTestSupport.fragment(screen.get(), AudioConnectedFragment.class) != null
                && ann.callState == com.dortefen.wrtc.util.WRTCUtils.CALL_STATE.WRTC_CALL_STATE_COMMUNICATION);

        // A hang-up from the caller's side must clear the manager's call state and finish the room
        // screen.
        ann.session.hangup(null);
        CallTestSupport.await("ended", () -> WRTCManager.getInstance().getCurrentState() == null);
        assertTrue(screen.get().isFinishing());
        // For a call that was answered and then hung up by the caller, the first record names the
        // caller and carries status 3.
        assertEquals("u9", support.records.get(0).getSenderId());
        assertEquals(3, support.records.get(0).getStatusCode());
    }

    @Test
    public void refusedInviteEndsBothSides() throws Exception {
        CallTestSupport support = new CallTestSupport();
        Robolectric.buildActivity(Activity.class).setup();
        final CallTestSupport.Peer ann = inviteFromAnn(support, "audio");
        ActivityController<WRTCRoomActivity> screen = support.roomScreen();

        // Refusing here must reach the caller as room status 202, clear the manager's call state,
        // store a record with status 1 and put 202 first in serverStates.
        screen.get().findViewById(R.id.btn_refuse).performClick();
        CallTestSupport.await("caller hears the refusal", () -> ann.roomStatuses.contains(202));
        assertNull(WRTCManager.getInstance().getCurrentState());
        assertEquals(1, support.records.get(0).getStatusCode());
        assertEquals(202, support.serverStates.get(0).getStatusOrErrorCode());
    }
}
