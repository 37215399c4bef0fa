/*
 * Checks five settings behaviours by driving real activities under Robolectric: a switch that
 * survives a new page instance, a left-edge drag that finishes a page, permission states on the
 * privacy page, the all-day no-disturb choice gating IMNotificationCenter, and the new-message
 * toggle that is saved locally and sent to a StubServer. Whether a choice was kept is checked by
 * building a second instance of the same activity and reading its widgets.
 */
package com.dortefen.mobile.firmim.logic.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.Switch;
import android.widget.TextView;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.AppEnvironmentSetting;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.firmim.R;
import com.dortefen.mobile.firmim.logic.privacy.PrivacyPermissionActivity;
import com.dortefen.mobile.imkit.message.notification.IMNotificationCenter;

import com.dortefen.stubserver.StubServer;
import com.dortefen.stubserver.firmim.PushSetHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The settings pages that are in the build keep and show what the user chose.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SettingPagesTest {

    @Test
    public void theShakeForECardSwitchIsKeptForTheNextVisit() {
        ECardSettingActivity page = Robolectric.buildActivity(ECardSettingActivity.class).setup().get();
        ((Switch) page.findViewById(R.id.setting_ecard_switch_button)).setChecked(true);
        // Finished before a new instance is built, so the second page can only know the choice
        // through what was stored.
        page.finish();

        ECardSettingActivity again = Robolectric.buildActivity(ECardSettingActivity.class).setup().get();
        assertTrue(((Switch) again.findViewById(R.id.setting_ecard_switch_button)).isChecked());
    }

    @Test
    public void aDragFromTheLeftEdgeBelowThePageRowsClosesThePage() {
        ECardSettingActivity page = Robolectric.buildActivity(ECardSettingActivity.class).setup().get();
        View decor = page.getWindow().getDecorView();
        // The touches run 10 px above the decor view's bottom edge, below the page's rows.
        float y = decor.getHeight() - 10;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Down at x=5 on the left edge, moves to 60 and then 250, up at 250, with event times 20
        // ms apart (i*20). That gives a rightward drag of 245 px at one height.
        float[] xs = {5, 60, 250, 250};
        for (int i = 0; i < actions.length; i++) {
            decor.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, actions[i], xs[i], y, 0));
        }
        assertTrue(page.isFinishing());
    }

    @Test
    public void thePrivacyPageShowsWhichPermissionsAreGranted() {
        // Only the camera permission is granted and location is not, so the two state labels must
        // show different texts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PrivacyPermissionActivity page = Robolectric.buildActivity(PrivacyPermissionActivity.class).setup().get();

        assertEquals("允许", ((TextView) page.findViewById(R.id.camera_permission_state)).getText().toString());
        assertEquals("不允许", ((TextView) page.findViewById(R.id.location_permission_state)).getText().toString());
    }

    @Test
    public void anAllDayNoDisturbChoiceSilencesMessageNotificationsUntilItIsTurnedOff() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        NoDisturbActivity page = Robolectric.buildActivity(NoDisturbActivity.class).setup().get();

        // Clicking all-day turns no-disturb on. A notification shown afterwards must not reach
        // NotificationManager, so the count stays 0.
        page.findViewById(R.id.setting_no_disturb_all_day_check).performClick();
        IMNotificationCenter.getInstance().showNotification(app, "chat", "Ann", "hello", null, null);
        assertEquals(0, shadowOf(notifications).size());

        // Clicking close turns no-disturb off. The same notification now posts, making the count
        // 1, and a fresh page shows close checked, so the choice was stored.
        page.findViewById(R.id.setting_no_disturb_close_check).performClick();
        IMNotificationCenter.getInstance().showNotification(app, "chat", "Ann", "hello", null, null);
        assertEquals(1, shadowOf(notifications).size());
        assertTrue(((android.widget.CheckedTextView) Robolectric.buildActivity(NoDisturbActivity.class).setup().get()
                .findViewById(R.id.setting_no_disturb_close_check)).isChecked());
    }

    @Test
    public void turningNewMessageNoticesOffIsKeptAndSentToTheServer() throws InterruptedException {
        // The host is saved and BuildType set before AppEnvironmentSetting.init, so the page's
        // request goes to this server.
        StubServer server = StubServer.start();
        SpHelper.getInstance(RuntimeEnvironment.getApplication()).put(AppConstant.SPConfig.NET_HOST, server.url(), true);
        AppConstant.BuildType = "debug";
        AppEnvironmentSetting.init(RuntimeEnvironment.getApplication());
        NewMessageNoticeActivity page = Robolectric.buildActivity(NewMessageNoticeActivity.class).setup().get();
        CheckedTextView messages = page.findViewById(R.id.setting_message_notice_switch);
        // Message notices start switched on, so the click below switches them off.
        assertTrue(messages.isChecked());

        messages.performClick();
        long end = System.currentTimeMillis() + 30_000;
        // Polls until the server holds an entry under KEY_PREFIX + "1", running main-looper work
        // every 10 ms, for at most 30 seconds.
        while (server.store().get(PushSetHandler.KEY_PREFIX + "1") == null) {
            if (System.currentTimeMillis() > end) fail("nothing sent within 30 s");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("1", server.store().get(PushSetHandler.KEY_PREFIX + "1").getAsString());
        // The local SETTING_RECEIVE_MESSAGE flag must now read false even though true is passed as
        // the default. A new page then shows messages off while the other-notices switch stays on.
        assertFalse(SpHelper.getInstance().getBoolean(AppConstant.SPConfig.SETTING_RECEIVE_MESSAGE, true));
        NewMessageNoticeActivity again = Robolectric.buildActivity(NewMessageNoticeActivity.class).setup().get();
        assertFalse(((CheckedTextView) again.findViewById(R.id.setting_message_notice_switch)).isChecked());
        assertTrue(((CheckedTextView) again.findViewById(R.id.setting_others_notice_switch)).isChecked());
    }
}
