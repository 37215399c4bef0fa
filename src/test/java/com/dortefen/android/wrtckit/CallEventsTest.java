/*
 * Robolectric test of an incoming mixed audio invite while no screen is open.
 * CallInTest.inviteFromAnn delivers the invite from a second in-process peer acting as caller. The
 * test then checks the ringing vibration, the running-mode command sent back to the caller, and
 * the effect of the caller's running-mode event on the manager state. Last, it checks what
 * cancelling leaves behind: vibration off, a cancel notification and a call record. Steps finish
 * asynchronously, so conditions are polled with CallTestSupport.await.
 */
package com.dortefen.android.wrtckit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Vibrator;

import com.dortefen.android.wrtckit.command.WRTCCommand;
import com.dortefen.android.wrtckit.command.WRTCEventCommand;
import com.dortefen.android.wrtckit.command.WRTCRunningModeCommand;
import com.dortefen.android.wrtckit.controller.WRTCManager;

import com.dortefen.mobile.base.app.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
// the app's Application is a BaseApplication: the notification names its package
@Config(application = BaseApplication.class)
public class CallEventsTest {

    @Test
    public void backgroundMixedInviteRingsReportsRunningModeAndShowsCancel() throws Exception {
        CallTestSupport support = new CallTestSupport();
        // no screen is open: the app is in the background
        final CallTestSupport.Peer ann = CallInTest.inviteFromAnn(support, "audio", "{\"isMix\":\"1\"}");
        final WRTCManager manager = WRTCManager.getInstance();
        Vibrator vibrator = (Vibrator) support.app.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        // Index 0 relies on the running-mode command being the first event the manager sends after
        // taking the invite; the cast fails if another command comes first.
        WRTCRunningModeCommand sent = (WRTCRunningModeCommand) support.events.get(0);
        assertEquals(1, sent.runningMode);
        assertEquals("u9", sent.getTargetId());

        // the other side's running mode comes back as an event command
        WRTCEventCommand event = (WRTCEventCommand) WRTCCommand.parseWRTCCommand(
                "{\"name\":\"UPDATEEVENT\",\"event_type\":\"runningMode\",\"from_id\":\"u9\",\"from_source\":\"2\","
                        + "\"event_info\":\"{\\\"room_id\\\":\\\"" + manager.getCurrentState().callCommand.roomId
                        + "\\\",\\\"runningMode\\\":1}\"}");
        // The event's room_id is read from the manager's current call, so the update matches the
        // call in progress; event_info is itself a JSON string nested inside the command, hence
        // the doubled escaping.
        manager.updateCallState(event);
        assertTrue(manager.getCurrentState().mixedRunning);

        ann.session.cancel(null);
        // The caller's cancel reaches the manager asynchronously, so the test waits until the call
        // state is gone before checking vibration and notifications.
        CallTestSupport.await("cancelled", () -> manager.getCurrentState() == null);
        assertFalse(shadowOf(vibrator).isVibrating());
        NotificationManager notifications = (NotificationManager) support.app.getSystemService(Context.NOTIFICATION_SERVICE);
        boolean cancelShown = false;
        // Any posted notification whose main text equals the cancel message satisfies the check;
        // the text is compared through String.valueOf, so a missing text cannot throw.
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            cancelShown |= "Ann已取消".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        }
        assertTrue(cancelShown);
        // The first stored record must carry status code 0 and keep the mix flag taken from the
        // invite's extend field.
        assertEquals(0, support.records.get(0).getStatusCode());
        assertTrue(support.records.get(0).isMix());
    }
}
