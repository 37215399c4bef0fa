/*
 * Calls the settings centre's getLatestVersionInfo directly for client type "android.phone",
 * against a StubServer that setup makes the app's host. It checks both the returned DVersionInfo
 * and what SpHelper then holds. An equal check code leaves "upgrade_version_is_new" false; a
 * higher one sets it true and stores "upgradeVersionName". check blocks the test thread, pumping
 * the main looper until a callback fills the answer. The after-hook keeps pumping briefly so late
 * answers are handled within the same test.
 */
package com.dortefen.mobile.firmim.common.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.AppEnvironmentSetting;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.firmim.logic.request.AppRequestCenter;
import com.dortefen.mobile.firmim.logic.request.model.DVersionInfo;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.stubserver.StubServer;
import com.dortefen.stubserver.firmim.AppVersionHandler;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;

/**
 * The version check asks the stand-in server, as UpdateManager does, and keeps whether a
 * newer version than the installed one (5.11.1, code 51101) is out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class VersionCheckTest {

    private Application app;
    private StubServer server;

    @Before
    public void pointAtStandIn() {
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start();
        SpHelper.getInstance(app).put(AppConstant.SPConfig.NET_HOST, server.url(), true);
        AppConstant.BuildType = "debug";
        AppEnvironmentSetting.init(app);
    }

    @After
    public void letRequestsFinish() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private void publish(long code, String name) {
        JsonObject version = new JsonObject();
        version.addProperty("checkVersion", code);
        version.addProperty("showVersion", name);
        version.addProperty("forceUpdate", 2);
        version.addProperty("sourceFileURL", server.url() + "/files/mis.apk");
        version.addProperty("upgradeContent", "修复问题");
        server.store().put(AppVersionHandler.KEY_PREFIX + "android.phone", version);
    }

    /**
     * Sends the request and waits up to 30 s. Success puts the returned object in the array slot;
     * failure puts "fail " plus the code, for example "fail 500". A failed request therefore makes
     * the caller's cast to DVersionInfo throw instead of waiting on.
     */
    private Object check() throws InterruptedException {
        Object[] answer = new Object[1];
        ParamsArrayList params = new ParamsArrayList();
        params.addString("clientType", "android.phone");
        AppRequestCenter.getInstance().getSettingCenter().getLatestVersionInfo("getLatestVersionInfo", "test", null, params,
                new IRequestUICallBack() {
                    @Override
                    public void onUIThreadSuccess(String method, Object obj, HashMap extra) {
                        answer[0] = obj;
                    }

                    @Override
                    public void onUIThreadFail(String method, String code, String msg, HashMap extra) {
                        answer[0] = "fail " + code;
                    }
                });
        long end = System.currentTimeMillis() + 30_000;
        // Each round idles the main looper so that callbacks posted there can fill the answer.
        while (answer[0] == null) {
            if (System.currentTimeMillis() > end) fail("no answer");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return answer[0];
    }

    @Test
    public void theInstalledVersionIsTheLatest() throws InterruptedException {
        publish(51101, "5.11.1");
        DVersionInfo info = (DVersionInfo) check();
        assertEquals("5.11.1", info.showVersion);
        // The default is true, so this passes only if the check stored false.
        assertFalse(SpHelper.getInstance(app).getBoolean("upgrade_version_is_new", true));
    }

    @Test
    public void aHigherPublishedVersionIsNewer() throws InterruptedException {
        publish(51200, "5.12.0");
        DVersionInfo info = (DVersionInfo) check();
        assertEquals(51200, info.checkVersion);
        // The default is false here, so the stored flag must be true.
        assertTrue(SpHelper.getInstance(app).getBoolean("upgrade_version_is_new", false));
        assertEquals("5.12.0", SpHelper.getInstance(app).getString("upgradeVersionName"));
    }
}
