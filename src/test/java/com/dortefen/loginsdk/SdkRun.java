/*
 * Shared setup for the tests. start brings up a fresh local PassportServer with the given config,
 * stores its host where the SDK reads it, registers the SDK and wipes stored tickets. waitUntil is
 * the polling loop the tests use to wait for asynchronous results.
 */
package com.dortefen.loginsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dortefen.loginsdk.data.AppConfig2;
import com.dortefen.loginsdk.external.LoginSdk;
import com.dortefen.loginsdk.ticket.impl.TicketService;
import com.dortefen.passport.standin.PassportServer;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Starts the SDK as the app does, against the passport stand-in on loopback. */
final class SdkRun {

    /**
     * Overwrites otherData in the caller's config object. Tickets are cleared after register so
     * each test begins logged out.
     */
    static PassportServer start(JSONObject config) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PassportServer server = new PassportServer("127.0.0.1", "test-app.example");
        // a refresh interval of 0 lets every start fetch the config again
        config.put("otherData", new JSONObject().put("ConfigRefreshIntervalTime", 0));
        server.setConfig(config);
        String host = server.start();
        // The host is stored before register so the SDK's first requests go to this server.
        app.getSharedPreferences("com.dortefen.loginsdk", 0).edit().putString(AppConfig2.KEY_PASSPORT_HOST, host).commit();
        LoginSdk.register(app, new LoginSdk.LoginConfig().setAppName("mis").setBizPath("58").setProductId("58-meishi")
                .setBizDomain("test-app.example").setGatewayLoginAppId("gateway-app").setLoginEnvirment(LoginSdk.Environment.ENVIRONMENT_OFFLINE), null);
        TicketService.getInstance().clearAll();
        return server;
    }

    /**
     * Polls the condition, idling the main looper for 50 ms of virtual time between checks so
     * posted callbacks run, plus a 10 ms real sleep for background threads. Throws AssertionError
     * after 30 s of wall time.
     */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }
}
