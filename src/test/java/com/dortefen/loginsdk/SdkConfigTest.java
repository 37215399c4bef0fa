/*
 * Checks how SdkRun.start's registration applies app config, and how AppConfig2 receives SDK
 * config under the SDK's own keys. That config comes either from the server or from the copy saved
 * on disk in pre_load_config. Server-side names such as VerifiyCodeTip and ProtocolVersion map to
 * keys like verifyCodeTip and protocol-dialog-version.
 */
package com.dortefen.loginsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dortefen.loginsdk.config.AppConfig2;
import com.dortefen.loginsdk.network.ApiUrls;
import com.dortefen.passport.standin.PassportServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SdkConfigTest {

    private PassportServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void startAppliesTheAppConfigAndFetchesTheSdkConfig() throws Exception {
        server = SdkRun.start(new JSONObject()
                .put("apptips", new JSONObject().put("VerifiyCodeTip", "tip from server"))
                .put("protocolShow", new JSONObject().put("ProtocolVersion", 7)));
        // serviceName is the product id given in SdkRun.start with -android appended: 58-meishi
        // becomes 58-meishi-android.
        assertEquals("58-meishi-android", com.dortefen.loginsdk.data.AppConfig2.serviceName);
        // API URLs are built from the loopback host that SdkRun.start stored.
        assertTrue(ApiUrls.mobileLoginUrl().startsWith("http://127.0.0.1:"));
        assertTrue(ApiUrls.mobileLoginUrl().endsWith("/mis/mobile/app/login"));

        SdkRun.waitUntil(() -> "tip from server".equals(AppConfig2.getString("verifyCodeTip")));
        assertEquals(7, AppConfig2.getInt("protocol-dialog-version"));
        // SdkRun.start always sets ConfigRefreshIntervalTime to 0, and that value is read back
        // here as a long.
        assertEquals(0L, AppConfig2.getLong("config-refresh-interval-time"));
        File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pre_load_config");
        SdkRun.waitUntil(saved::exists);
        assertTrue(new String(Files.readAllBytes(saved.toPath()), "UTF-8").contains("tip from server"));
    }

    @Test
    public void savedConfigIsReadAtStartAndWrongTypesFallBackToDefaults() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        dir.mkdirs();
        // The saved file holds a full response, with code 0 and the config under data. It is
        // written before start so the SDK reads it at startup.
        Files.write(new File(dir, "pre_load_config").toPath(), ("{\"code\":0,\"data\":{\"helpCenterUrl\":\"help/center\","
                + "\"protocolShow\":{\"LoginProtocol\":\"x\"}}}").getBytes("UTF-8"));
        server = SdkRun.start(new JSONObject());
        SdkRun.waitUntil(() -> "help/center".equals(AppConfig2.getString("helper_center_url")));
        // LoginProtocol holds a string where a number is expected, so the status falls back to its
        // default of 2.
        assertEquals(2, AppConfig2.getInt("login-protocol-dialog-status"));
        // A key that was never set returns the default passed in.
        assertEquals("fallback", AppConfig2.getString("gateway-timeout", "fallback"));
    }
}
