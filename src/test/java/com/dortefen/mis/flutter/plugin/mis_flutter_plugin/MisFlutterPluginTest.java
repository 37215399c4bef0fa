/*
 * Drives the plugin channels of the "user_auth" module engine by feeding method calls into its
 * DartExecutor as though the Dart side sent them, then reading what a Reply recorded. setUp starts
 * the module through FlutterEngineManager and then looks the engine up in FlutterEngineCache under
 * the same id, so the start has to come first. tearDown calls destroyAll before the next test's
 * setUp starts the module again. The tests cover the stored login user, analytics events, the
 * environment read from the host setting, routing to a native page, and a destroyed engine.
 */
package com.dortefen.mis.flutter.plugin.mis_flutter_plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dortefen.crm.plugin.fluttermodule.FlutterEngineManager;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.middle.mis.base.route.Warehouse;
import com.dortefen.wmda.api.EventLogCallBack;
import com.dortefen.wmda.api.WMDA;
import com.dortefen.wmda.api.WMDAConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * The Dart side's calls on the module engine's channels, and the answers it gets back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MisFlutterPluginTest {

    /**
     * Empty activity that the contact-detail route is pointed at, so the intent started by
     * openUserDetail can be matched by its class name.
     */
    public static class ContactDetailActivity extends Activity {
    }

    /**
     * What the Dart side receives for one call.
     */
    static class Reply implements MethodChannel.Result {
        /**
         * Holds the last argument given to success; it stays null when the call ends in error or
         * notImplemented.
         */
        Object value;
        /**
         * Only the message of an error is kept; the code and the details are dropped.
         */
        String error;
        boolean notImplemented;

        @Override
        public void success(Object result) {
            value = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            error = errorMessage;
        }

        @Override
        public void notImplemented() {
            notImplemented = true;
        }
    }

    private Application app;
    private DartExecutor dart;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        FlutterEngineManager.INSTANCE.startModule(app, "user_auth");
        // FlutterEngineCache.get returns null for an id that was never put there, so this line
        // fails unless startModule cached the engine under "user_auth".
        dart = FlutterEngineCache.getInstance().get("user_auth").getDartExecutor();
    }

    @After
    public void tearDown() {
        FlutterEngineManager.INSTANCE.destroyAll();
    }

    /**
     * Sends one method call through the engine's executor as if Dart had sent it, and hands back
     * the Reply that collected the answer. The tests read the Reply right after this returns, so
     * they expect each handler to answer before callFromDart returns.
     */
    private Reply call(String channel, String method, Map<String, Object> arguments) {
        Reply reply = new Reply();
        dart.callFromDart(channel, new MethodCall(method, arguments), reply);
        return reply;
    }

    /**
     * Pairs alternating keys and values, so args("tag", "t") gives {tag=t}. args() gives an empty
     * map, not null. An odd count throws ArrayIndexOutOfBoundsException when reading the value for
     * the last key.
     */
    private static Map<String, Object> args(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @Test
    public void loginUserChannelAnswersTheStoredUser() {
        // Seeds the preferences the loginUser handler reads. The stored headImg comes back under
        // the key avatar, and a fixed authSource is added to the answer.
        SpHelper sp = SpHelper.getInstance(app);
        sp.put("crmsaasAuthTicket", "ticket-1");
        sp.put("realName", "Li Lei");
        sp.put("headImg", "https://img.test/li.png");

        Map<?, ?> user = (Map<?, ?>) call("plugins.flutter.mis/loginUser", "getLoginUser", null).value;
        assertEquals("ticket-1", user.get("crmsaasAuthTicket"));
        assertEquals("Li Lei", user.get("realName"));
        assertEquals("https://img.test/li.png", user.get("avatar"));
        assertEquals("crmsaas-meishi-android", user.get("authSource"));

        // getCookie answers with a narrower map: the ticket is there and realName is not.
        Map<?, ?> cookie = (Map<?, ?>) call("plugins.flutter.mis/loginUser", "getCookie", null).value;
        assertEquals("ticket-1", cookie.get("crmsaasAuthTicket"));
        assertFalse(cookie.containsKey("realName"));
    }

    @Test
    public void analysisChannelReportsTheEventOrRefusesMissingArguments() {
        // Collects every line the analytics SDK logs, so the last line can be checked as the event
        // just tracked. The SDK has to be initialised with this config before the call.
        List<String> events = new ArrayList<>();
        WMDAConfig config = new WMDAConfig();
        config.setEventLogCallBack(new EventLogCallBack() {
            @Override
            public void onEventLog(String log) {
                events.add(log);
            }

            @Override
            public void onEventLog(String log, Throwable throwable) {
                events.add(log);
            }
        });
        WMDA.init(config);

        Reply reply = call("plugins.flutter.mis/analysis", "onEvent",
                args("eventId", "okr_open", "properties", Collections.singletonMap("from", "home")));
        assertEquals("success", reply.value);
        // The newest log line is the one the onEvent call produced; passing it as assertTrue's
        // message prints it on failure.
        String tracked = events.get(events.size() - 1);
        assertTrue(tracked, tracked.startsWith("trackEvent ") && tracked.contains("from=home"));

        // An empty argument map, and a wlog call carrying only a tag, both come back as errors
        // with the same message. upload is answered with notImplemented.
        assertEquals("参数不能为空", call("plugins.flutter.mis/analysis", "onEvent", args()).error);
        assertEquals("参数不能为空", call("plugins.flutter.mis/analysis", "wlog", args("tag", "t")).error);
        assertTrue(call("plugins.flutter.mis/analysis", "upload", args()).notImplemented);
    }

    @Test
    public void systemChannelTellsTheEnvironment() {
        // getEnvironment judges by the static host setting: an https host gives release and a
        // local http address gives debug. The field is global, so the finally block restores the
        // old value for the tests that follow.
        String ip = AppConstant.NetConfig.IP;
        try {
            AppConstant.NetConfig.IP = "https://www.workapp.example";
            assertEquals("release", call("plugins.flutter.mis/systemChannel", "getEnvironment", null).value);
            AppConstant.NetConfig.IP = "http://127.0.0.1:8080";
            assertEquals("debug", call("plugins.flutter.mis/systemChannel", "getEnvironment", null).value);
        } finally {
            AppConstant.NetConfig.IP = ip;
        }
    }

    @Test
    public void openUserDetailRoutesToTheContactPage() {
        Router.init(app);
        // After init, which loads the contact route table (that names the real page).
        Warehouse.serviceRoutes.put("mis://im/contact/detail", ContactDetailActivity.class);
        Warehouse.pageRoutes.put("mis://im/contact/detail", ContactDetailActivity.class);
        try {
            call("plugins.flutter.mis/openNativePage", "openUserDetail", args("userId", "u42"));
            // The shadow application records activities started from the application context, so
            // the route's start can be read back here. The user id travels in the extra_im_user_id
            // extra.
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(ContactDetailActivity.class.getName(), started.getComponent().getClassName());
            assertEquals("u42", started.getStringExtra("extra_im_user_id"));
        } finally {
            // Removing both entries keeps the static Warehouse maps from carrying this test
            // activity into later tests.
            Warehouse.serviceRoutes.remove("mis://im/contact/detail");
            Warehouse.pageRoutes.remove("mis://im/contact/detail");
        }
    }

    @Test
    public void detachedPluginNoLongerAnswers() {
        // A plain engine, separate from the module's engine, is destroyed before the call. The
        // test expects the loginUser channel on it to answer notImplemented.
        FlutterEngine engine = new FlutterEngine(app);
        engine.destroy();
        Reply reply = new Reply();
        engine.getDartExecutor().callFromDart("plugins.flutter.mis/loginUser",
                new MethodCall("getCookie", null), reply);
        assertTrue(reply.notImplemented);
    }
}
