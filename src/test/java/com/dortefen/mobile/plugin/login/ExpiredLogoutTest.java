/*
 * Tests the app's handling of the "mis.intent.action.EXPIRED_LOGIN" broadcast, which depends on
 * its message extra. setUp saves a token and user name, and expire sends the broadcast and drains
 * the main looper. Each test then checks SpHelper and the next started activity: one message
 * clears the user and opens the phone login, the other leaves both alone.
 */
package com.dortefen.mobile.plugin.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dortefen.loginsdk.activity.account.PhoneDynamicLoginActivity;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.SpHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** An expired-login broadcast clears the user and opens the login screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ExpiredLogoutTest {

    private Application app;
    private SpHelper sp;

    @Before
    public void setUp() {
        app = BaseApplication.getInstance();
        sp = SpHelper.getInstance(app);
        sp.put("token", "t-1", true);
        sp.put("userName", "zhang", true);
    }

    private void expire(String message) {
        app.sendBroadcast(new Intent("mis.intent.action.EXPIRED_LOGIN").putExtra("message", message));
        // Idling the main looper delivers the broadcast and runs whatever it posts before the
        // asserts read the results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void expiredTicketLogsOutAndOpensLogin() {
        expire("会话过期，请重新登录");

        assertEquals("", sp.getString("token"));
        assertEquals("", sp.getString("userName"));
        assertEquals("会话过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(PhoneDynamicLoginActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordMessageKeepsTheUser() {
        expire("账号或密码错误");

        assertEquals("t-1", sp.getString("token"));
        // A null next activity shows the login screen was not opened for this message.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
