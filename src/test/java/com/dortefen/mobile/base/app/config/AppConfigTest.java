/*
 * Puts a config for key "mis" on the stub server, points the app's network host at it and fetches
 * the config through AppConfig. It then reads values back as an int, through compare and as a
 * string with a default. The fetch finishes asynchronously, so the test polls while idling the
 * main looper.
 */
package com.dortefen.mobile.base.app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.AppEnvironmentSetting;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.stubserver.StubServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AppConfigTest {

    @Test
    public void fetchedConfigIsKeptAndReadBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServer server = StubServer.start();
        JsonObject keys = new JsonObject();
        // The values are stored as strings, so getInt must turn "20" into 20.
        keys.addProperty("upload_max", "20");
        keys.addProperty("gray_home", "1");
        // Stored under "appconfig/mis", the stub store entry that answers the fetch for "mis".
        server.store().put("appconfig/mis", keys);
        // NET_HOST and BuildType are set before AppEnvironmentSetting.init, so init picks up the
        // stub server's URL.
        SpHelper.getInstance(app).put(AppConstant.SPConfig.NET_HOST, server.url(), true);
        AppConstant.BuildType = "debug";
        AppEnvironmentSetting.init(app);

        AppConfig.fetchAppConfig("mis");
        // Polls for up to 30 s. A result of -1 (the default) means nothing has been fetched yet,
        // and idling the main looper lets work posted to the main thread run.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end && AppConfig.getInt("upload_max", -1) == -1; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }

        assertEquals(20, AppConfig.getInt("upload_max", -1));
        assertTrue(AppConfig.compare("gray_home", "1"));
        // A key missing from the fetched config gives back the default that was passed in.
        assertEquals("dflt", AppConfig.getString("absent", "dflt"));
    }
}
