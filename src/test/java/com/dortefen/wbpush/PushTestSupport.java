/*
 * Base for the push tests. Before each test it starts a StubServer, stores an mi channel config
 * for APP_ID, writes the server url into the TEST_WBPUSH preferences, and resets the SDK
 * singletons. Tests then call startPush and poll with await, which idles the main looper. tokens
 * and reports read the server's store by the current deviceId, so they return empty until a device
 * id is saved.
 */
package com.dortefen.wbpush;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.dortefen.mobile.pushlib.MisWuBaPush;
import com.dortefen.mobile.pushlib.WubaPushListener;
import com.dortefen.wbpush.database.DBOperator;
import com.dortefen.wbpush.handler.PushDispatcher;
import com.dortefen.wbpush.http.HttpClientManager;
import com.dortefen.wbpush.json.BindingPointStore;
import com.dortefen.wbpush.storage.PushConfig2;
import com.dortefen.stubserver.StubServer;
import com.dortefen.stubserver.push.WPushHandler;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Starts the push server stand-in, points the SDK at it (test environment preferences) and
 * clears the SDK's singletons between tests, as a new process would.
 */
public abstract class PushTestSupport {
    /**
     * The app id the server knows, and the mi channel app id stored for it.
     */
    static final String APP_ID = "app-1";
    static final String MI_APP_ID = "mi-app-1";

    protected Application context;
    protected StubServer server;
    /**
     * JUnit makes a new test instance for each test, so every test starts with an empty recorder.
     */
    protected final RecordingListener listener = new RecordingListener();

    @Before
    public void startServer() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = StubServer.start();
        // The config is stored under WPushHandler.APP + APP_ID as a JSON array with one channel of
        // type mi. JsonParser turns the org.json text into the store's JsonElement form.
        server.store().put(WPushHandler.APP + APP_ID, JsonParser.parseString(new JSONArray().put(new JSONObject()
                .put("type", "mi").put("accessid", MI_APP_ID).put("accesskey", "mi-key-1")).toString()));
        // commit writes synchronously, so the url is in place before registration reads it.
        context.getSharedPreferences("TEST_WBPUSH", Context.MODE_PRIVATE).edit()
                .putString(HttpClientManager.SERVER_KEY, server.url()).commit();
        // The reset runs after the new server is set up, so no SDK state from an earlier test
        // points at an old server.
        restartProcess();
    }

    /** Forgets the SDK's in-memory state; preferences and database stay. */
    protected static void restartProcess() throws Exception {
        for (Class<?> type : new Class<?>[] {Push.class, PushConfig2.class, PushDispatcher.class, DBOperator.class,
                BindingPointStore.class, HttpClientManager.class, MisWuBaPush.class}) {
            // Each listed class must declare a static field named instance, or getDeclaredField
            // throws NoSuchFieldException. Setting it to null drops the held object.
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        Field initialized = Push.class.getDeclaredField("sdkInitialized");
        initialized.setAccessible(true);
        // Push's sdkInitialized flag is cleared along with the instances.
        initialized.set(null, false);
    }

    /** The app's start: listener first, then registration (test environment). */
    protected void startPush(boolean withListener) {
        // Without a listener, registration still runs, so messages arrive with nobody listening,
        // as the stored-message tests need.
        if (withListener) {
            MisWuBaPush.getInstance().registerListener();
            MisWuBaPush.getInstance().setPushListener(listener);
        }
        MisWuBaPush.getInstance().registerPush(context, APP_ID, "app-key-1", "Mis", false, false, null);
    }

    protected String deviceId() {
        return PushConfig2.getInstance().getDeviceId(context);
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        // The deadline is 30000 ms after the call. Past it, the loop throws AssertionError.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idling runs work posted to the main looper. The short sleep lets other threads
            // progress before the condition is checked again.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    protected void awaitRegistered() throws Exception {
        // Registration counts as done only when both the device id is saved and the server holds
        // an mi token for it.
        await(() -> deviceId() != null && tokens().containsKey("mi"));
    }

    /** The channel tokens the push server holds for this device. */
    protected Map<String, String> tokens() {
        Map<String, String> tokens = new HashMap<>();
        // The map is empty when the store has no record for this device.
        JsonElement device = server.store().get(WPushHandler.DEVICE + deviceId());
        if (device != null) {
            device.getAsJsonObject().getAsJsonObject("tokens").entrySet()
                    .forEach(entry -> tokens.put(entry.getKey(), entry.getValue().getAsString()));
        }
        return tokens;
    }

    /** The arrival and click reports the push server received from this device. */
    protected List<JSONObject> reports() throws Exception {
        List<JSONObject> reports = new ArrayList<>();
        JsonElement stored = server.store().get(WPushHandler.REPORTS + deviceId());
        if (stored != null) {
            for (JsonElement report : stored.getAsJsonArray()) {
                // Each Gson element is turned into an org.json JSONObject through its text.
                reports.add(new JSONObject(report.toString()));
            }
        }
        return reports;
    }

    /** The push server's message payload as a channel carries it. */
    protected static String payload(String msgId, String content, boolean passthrough, String user) throws Exception {
        // The payload is built with these fields: msgid, customer (the app's content),
        // passthrough, appid and user.
        return new JSONObject().put("msgid", msgId).put("customer", content).put("passthrough", passthrough)
                .put("appid", APP_ID).put("user", user).toString();
    }

    static class RecordingListener implements WubaPushListener {
        /**
         * CopyOnWriteArrayList lets the test thread read these lists while callbacks add to them.
         */
        final List<String> messages = new CopyOnWriteArrayList<>();
        final List<String> deviceIds = new CopyOnWriteArrayList<>();
        final List<Integer> codes = new CopyOnWriteArrayList<>();
        final List<String> clicks = new CopyOnWriteArrayList<>();

        @Override
        public void OnMessage(String pushContent) {
            messages.add(pushContent);
        }

        @Override
        public void onDeviceIDAvailable(String deviceID) {
            deviceIds.add(deviceID);
        }

        @Override
        public void onError(int error, String errorString) {
            codes.add(error);
        }

        @Override
        public void onNotificationClicked(String pushContent) {
            clicks.add(pushContent);
        }
    }
}
