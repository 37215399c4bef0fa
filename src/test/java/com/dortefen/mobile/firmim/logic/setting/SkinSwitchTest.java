/*
 * Serves an app config that names a skin from a StubServer and checks that the skin starts as
 * DEFAULT. It then calls MisSkinManager.getAppCfg and polls until getSkinAttrs reports SIQING.
 * After that it checks that the raw config JSON was saved under app_config. Finally it applies the
 * icon for the skin and uses PackageManager to check that the round alias is enabled, the default
 * alias is disabled, and the round alias targets the splash activity. The network host and
 * BuildType are set before AppEnvironmentSetting.init, so the config request reaches this server.
 */
package com.dortefen.mobile.firmim.logic.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.AppEnvironmentSetting;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.firmim.logic.skin.MisSkinManager;
import com.dortefen.stubserver.StubServer;
import com.dortefen.stubserver.firmim.AppCfgHandler;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The skin the server configures is taken, and kept for the next start; the launcher
 * entry follows it (the round alias enabled, the default one disabled).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SkinSwitchTest {

    @Test
    public void theServersSkinIsTakenAndKept() throws Exception {
        StubServer server = StubServer.start();
        SpHelper.getInstance(RuntimeEnvironment.getApplication()).put(AppConstant.SPConfig.NET_HOST, server.url(), true);
        AppConstant.BuildType = "debug";
        AppEnvironmentSetting.init(RuntimeEnvironment.getApplication());
        server.store().put(AppCfgHandler.KEY, JsonParser.parseString("{\"skin\":\"siqing\"}"));
        // Checked before the fetch, so a later SIQING can only come from the served config.
        assertEquals(MisSkinManager.SkinSYTLE.DEFAULT, MisSkinManager.getSkinAttrs());

        // The skin changes only once the server's answer is handled. The loop runs main-looper
        // work every 10 ms until then, for at most 30 seconds.
        MisSkinManager.getAppCfg();
        long end = System.currentTimeMillis() + 30_000;
        while (MisSkinManager.getSkinAttrs() != MisSkinManager.SkinSYTLE.SIQING) {
            if (System.currentTimeMillis() > end) fail("no skin within 30 s");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The stored string must equal the served JSON exactly, so that the skin can be read back
        // without asking the server.
        assertEquals("{\"skin\":\"siqing\"}",
                SpHelper.getInstance(RuntimeEnvironment.getApplication()).getString("app_config", ""));

        MisSkinManager.setAppIconBySkin(RuntimeEnvironment.getApplication());
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName round = new ComponentName(RuntimeEnvironment.getApplication(), "com.dortefen.mobile.firmim.RoundActivity");
        ComponentName standard = new ComponentName(RuntimeEnvironment.getApplication(), "com.dortefen.mobile.firmim.DefaultActivity");
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(round));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(standard));
        // MATCH_DISABLED_COMPONENTS lets the alias's info be read whatever its enabled state; the
        // alias must point at SplashActivity.
        assertEquals("com.dortefen.mobile.plugin.login.activity.SplashActivity",
                pm.getActivityInfo(round, PackageManager.MATCH_DISABLED_COMPONENTS).targetActivity);
    }
}
