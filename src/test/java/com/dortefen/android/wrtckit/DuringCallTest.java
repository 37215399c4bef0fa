/*
 * Takes one video call from invite to hang-up and works the in-call controls along the way. The
 * peer answers with video, and the test checks both renderers. It then switches the camera, drops
 * to audio, mutes, minimises to a floating window and taps that window, and finally lets the peer
 * hang up. The State read once after connecting is the object the controls change, so later
 * assertions read its fields directly.
 */
package com.dortefen.android.wrtckit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;

import com.dortefen.android.wrtckit.command.WRTCCallCommand;
import com.dortefen.android.wrtckit.controller.WRTCManager;
import com.dortefen.android.wrtckit.model.State;
import com.dortefen.android.wrtckit.model.WRTCCallInfo;
import com.dortefen.android.wrtckit.view.AudioConnectedFragment;
import com.dortefen.android.wrtckit.view.VideoConnectedFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DuringCallTest {

    @Test
    public void videoCallControlsAndFloatingWindow() throws Exception {
        final CallTestSupport support = new CallTestSupport();
        final WRTCManager manager = WRTCManager.getInstance();
        manager.startCall(WRTCCallCommand.getInitiatorCallCommand("video", "u5", 2, "", "Eve", ""));
        final ActivityController<WRTCRoomActivity> screen = support.roomScreen();
        // The dialog is confirmed so the invite goes out; unlike the CallOutTest helper, this test
        // waits only for the invite, not for state code 8.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CallTestSupport.await("invite sent", () -> !support.invites.isEmpty());
        WRTCCallInfo invite = support.invites.get(0);
        final CallTestSupport.Peer eve = new CallTestSupport.Peer();
        eve.join(invite.getRoomId(), false, new HashMap<String, String>());
        CallTestSupport.await("callee in room", () -> eve.joined);
        // answer(true) gives Eve renderers, so the caller ends up on the video connected screen.
        eve.answer(true);

        // the two renderers: the remote picture full screen, the local one in its corner
        CallTestSupport.await("video connected", () -> CallTestSupport.fragment(screen.get(), VideoConnectedFragment.class) != null);
        final State state = manager.getCurrentState();
        assertEquals(9, state.stateCode);
        assertTrue(((org.wrtc.SurfaceViewRenderer) screen.get().findViewById(R.id.remote_video_view)).isInitialized());
        assertTrue(((org.wrtc.SurfaceViewRenderer) screen.get().findViewById(R.id.local_video_view)).isInitialized());

        // The switch shows on the state at once: frontCamera is false straight after the click,
        // without idling.
        screen.get().findViewById(R.id.switch_camera).performClick();
        assertFalse(state.frontCamera);

        // Switching to audio must both swap the fragment and reach Eve as room status 1001;
        // afterwards callType on the same state reads 1.
        screen.get().findViewById(R.id.to_audio).performClick();
        CallTestSupport.await("audio screen", () -> CallTestSupport.fragment(screen.get(), AudioConnectedFragment.class) != null
                && eve.roomStatuses.contains(1001));
        assertEquals(1, state.callType);

        screen.get().findViewById(R.id.btn_mute).performClick();
        assertTrue(state.muted);

        // Overlay permission is granted first; with it, minimising turns the floating view on and
        // finishes the room screen.
        ShadowSettings.setCanDrawOverlays(true);
        screen.get().findViewById(R.id.iv_minimize).performClick();
        assertTrue(manager.isFloatingViewOn());
        assertTrue(screen.get().isFinishing());

        WindowManager windowManager = (WindowManager) support.app.getSystemService(Context.WINDOW_SERVICE);
        // The floating view is taken as the last view added to the window manager; clicking it
        // must start the room activity again.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
        windows.get(windows.size() - 1).performClick();
        assertEquals(WRTCRoomActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(support.app).getNextStartedActivity().getComponent().getClassName());

        // The hang-up comes from Eve's side, and ending the call must also take the floating view
        // down.
        eve.session.hangup(null);
        CallTestSupport.await("ended", () -> manager.getCurrentState() == null);
        assertFalse(manager.isFloatingViewOn());
    }
}
