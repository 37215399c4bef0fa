/*
 * Places a CALL_TYPE_FREECALL call through WRTCManager. A pid provider resolves the callee, and
 * the local server rings, then answers as the phone after phoneAnswerDelayMs. The test then taps
 * keys on the keypad and hangs up. restorePhone sets the static delay back to 3 s after the test,
 * so later tests are not affected by it.
 */
package com.dortefen.android.wrtckit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.TextView;

import com.dortefen.android.wrtckit.command.WRTCCallCommand;
import com.dortefen.android.wrtckit.controller.WRTCManager;
import com.dortefen.android.wrtckit.view.IPCallFragment;
import com.dortefen.stubserver.wrtc.WRTCRoomHandler;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class IPCallTest {

    @After
    public void restorePhone() {
        WRTCRoomHandler.phoneAnswerDelayMs = 3_000;
    }

    @Test
    public void ipCallRingsConnectsDialsAndHangsUp() throws Exception {
        // the phone picks up well after the caller's path is up, however slow the machine
        WRTCRoomHandler.phoneAnswerDelayMs = 5_000;
        final CallTestSupport support = new CallTestSupport();
        final WRTCManager manager = WRTCManager.getInstance();
        // The provider answers at once with code 0 and "pid-" plus the user id; the state's pid is
        // checked against this once ringing starts.
        manager.setPidRequestProvider((userId, source, listener) -> listener.onGetPid(0, "", "pid-" + userId));
        manager.startCall(WRTCCallCommand.getInitiatorCallCommand(WRTCCallCommand.CALL_TYPE_FREECALL, "u4", 2, "", "Dan", ""));
        final ActivityController<WRTCRoomActivity> screen = support.roomScreen();
        assertNotNull(CallTestSupport.fragment(screen.get(), IPCallFragment.class));

        // The null guard keeps the lambda from throwing if the call has already ended; state code
        // 9 follows once the server's answer arrives.
        CallTestSupport.await("ringing", () -> manager.getCurrentState() != null && manager.getCurrentState().ringing);
        assertEquals("pid-u4", manager.getCurrentState().pid);
        CallTestSupport.await("phone picked up", () -> manager.getCurrentState().stateCode == 9);

        screen.get().findViewById(R.id.btn_dial).performClick();
        GridView keys = screen.get().findViewById(R.id.gv_keyboard);
        // Positions 0 and 11 of the keypad grid give "1" and "#", so the number field reads "1#"
        // after both taps.
        keys.performItemClick(null, 0, 0);
        keys.performItemClick(null, 11, 11);
        assertEquals("1#", ((TextView) screen.get().findViewById(R.id.et_num)).getText().toString());

        // Hanging up from the keypad finishes the screen at once; the first server update carries
        // call type 3 and an extend JSON whose msg_status is 3.
        screen.get().findViewById(R.id.btn_dial_key_disconnect).performClick();
        assertTrue(screen.get().isFinishing());
        assertEquals(3, support.serverStates.get(0).getCallType());
        assertEquals(3, new JSONObject(support.serverStates.get(0).getExtend()).getInt("msg_status"));
    }
}
