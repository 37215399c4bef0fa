/*
 * Runs LoginLifecycleDelegate.onAppCreateWithUI with the app's package name and checks what it
 * installs: loginsdk's biz path, and LoginManager's login class, main route and main activity.
 */
package com.dortefen.mobile.plugin.login;

import static org.junit.Assert.assertEquals;

import com.dortefen.loginsdk.data.AppConfig2;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.plugin.login.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The login delegate registers the SaaS login with loginsdk and installs the default config. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class LoginLifecycleDelegateTest {

    @Test
    public void appStartRegistersSaasLoginAndTheDefaultConfig() {
        // The login config is cleared first so the values checked come from the delegate's
        // defaults, not from a config an earlier test left in the LoginManager singleton.
        LoginManager.getInstance().setLoginConfig(null);
        new LoginLifecycleDelegate().onAppCreateWithUI(BaseApplication.getInstance(), "com.dortefen.mismobile");

        assertEquals("58", AppConfig2.bizPath);
        assertEquals(LoginActivity.class, LoginManager.getInstance().getLoginClass());
        assertEquals("/mis/main", LoginManager.getInstance().getMainRouter());
        assertEquals("com.dortefen.mobile.firmim.logic.home.MainActivity", LoginManager.getInstance().getMainClass().getName());
    }
}
