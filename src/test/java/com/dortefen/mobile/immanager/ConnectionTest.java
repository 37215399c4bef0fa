/*
 * Checks how IMClient's connection adapter reports connection state to registered listeners. setUp
 * resets the IM server and registers a listener that appends one label per callback. Each test
 * then connects, logs out, uses a refused token or has the engine end the session. It waits on the
 * main looper for the matching label and checks the adapter's own flags alongside. tearDown logs
 * out, so each test starts disconnected.
 */
package com.dortefen.mobile.immanager;

import static com.dortefen.mobile.immanager.ImManagerTestSupport.ALICE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.imlib.connection.IMConnectionInterface;
import com.dortefen.mobile.immanager.ImManagerTestSupport.Answers;
import com.dortefen.wchat.api.Define;
import com.dortefen.wchat.api.internal.ImServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * IMClient's connection adapter reports connect, disconnect and kick-out to the app's
 * listener, and keeps the time the line came up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ConnectionTest {
    /**
     * Written by listener callbacks and polled by await, so a list that tolerates concurrent reads
     * and writes is used.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        ImManagerTestSupport.startIm();
        // Each callback appends one fixed label, and the tests wait for these labels by name.
        IMClient.connectionAdapter.addConnectionStatusListener(new IMConnectionInterface.IMConnectListener() {
            public void connecting() { events.add("connecting"); }
            public void connected() { events.add("connected"); }
            public void disConnected() { events.add("disconnected"); }
            public void connectionTokenInvalid(String token) { events.add("token invalid"); }
            public void kickOff() { events.add("kicked off"); }
        });
    }

    @After
    public void tearDown() {
        IMClient.connectionAdapter.logout();
    }

    @Test
    public void connectDisconnectAndKickOutReachTheApp() throws Exception {
        // Taken before connecting, so a connected time at or after it must come from this connect.
        long before = System.currentTimeMillis();
        ImManagerTestSupport.connectAlice();
        ImManagerTestSupport.await(() -> events.contains("connected"), "connected");
        assertTrue(IMClient.getLineConnectedTime() >= before);
        // The flag is negative: false means a live connection.
        assertFalse(IMClient.connectionAdapter.isCurrentNoConnected());

        IMClient.connectionAdapter.logout();
        ImManagerTestSupport.await(() -> events.contains("disconnected"), "disconnected");
        // After logout the flag reads true again.
        assertTrue(IMClient.connectionAdapter.isCurrentNoConnected());

        // Reconnects first, because ending a session needs a live one.
        ImManagerTestSupport.connectAlice();
        serverKicksTheSession();
        ImManagerTestSupport.await(() -> events.contains("kicked off"), "kick-out");
    }

    @Test
    public void aRefusedTokenIsReportedAndLeavesNoConnection() {
        Answers<Boolean> answer = new Answers<>();
        // The token differs from the "token-alice" the server stores for this user.
        IMClient.connectionAdapter.connect(ImManagerTestSupport.user(ALICE), "stale-token", answer);
        // The refusal reaches Answers.onError, which records the code as an Integer.
        assertEquals(ImServer.ERROR_TOKEN_INVALID, answer.take("connect"));
        // The listener hears the refusal separately from the callback, so it is awaited on its
        // own.
        ImManagerTestSupport.await(() -> events.contains("token invalid"), "token invalid");
        assertFalse(events.contains("connected"));
        assertTrue(IMClient.connectionAdapter.isCurrentNoConnected());
    }

    /** A listener taken off again hears nothing more from the connection. */
    @Test
    public void aRemovedListenerHearsNoMore() {
        List<String> heard = new CopyOnWriteArrayList<>();
        IMConnectionInterface.IMConnectListener removed = new IMConnectionInterface.IMConnectListener() {
            public void connecting() { heard.add("connecting"); }
            public void connected() { heard.add("connected"); }
            public void disConnected() { heard.add("disconnected"); }
            public void connectionTokenInvalid(String token) { heard.add("token invalid"); }
            public void kickOff() { heard.add("kicked off"); }
        };
        IMClient.connectionAdapter.addConnectionStatusListener(removed);
        // Added and removed before any connect, so it should miss every event that follows.
        IMClient.connectionAdapter.removeConnectionStatusListener(removed);

        ImManagerTestSupport.connectAlice();
        // Waiting on the still-registered listener shows that callbacks ran, so an empty heard
        // list means the removed one was skipped, not merely slow.
        ImManagerTestSupport.await(() -> events.contains("connected"), "connected");
        IMClient.connectionAdapter.logout();
        ImManagerTestSupport.await(() -> events.contains("disconnected"), "disconnected");
        assertTrue(heard.isEmpty());
    }

    /** The IM server ends the session as when the user signs in elsewhere (engine error 2). */
    private static void serverKicksTheSession() throws Exception {
        // The engine is looked up by name and its members opened with setAccessible, so the test
        // can drive it directly.
        Class<?> engine = Class.forName("com.dortefen.wchat.api.internal.ImEngine");
        Field callbacks = engine.getDeclaredField("callbacks");
        callbacks.setAccessible(true);
        // Reads the callbacks map from the singleton returned by the static get() and takes the
        // entry under key 4, which the post below delivers to.
        Object connectCallback = ((Map<?, ?>) callbacks.get(engine.getMethod("get").invoke(null))).get(4);
        Method post = engine.getDeclaredMethod("post", int.class, int.class, int.class, Object.class, Object.class, Object.class);
        post.setAccessible(true);
        // Posts error 2 with a disconnected status to that callback; the adapter is expected to
        // turn this into kickOff.
        post.invoke(null, 4, 0, 0, new Define.ErrorInfo(2, "signed in elsewhere"),
                Define.ConnectionStatus.STATUS_DISCONNECTED, connectCallback);
    }
}
