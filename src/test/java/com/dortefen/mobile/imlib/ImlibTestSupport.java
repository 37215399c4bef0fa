package com.dortefen.mobile.imlib;

import static org.junit.Assert.assertEquals;

import com.dortefen.mobile.imlib.connection.WConnection;
import com.dortefen.mobile.imlib.model.message.customize.MessageRegister;
import com.dortefen.wchat.api.internal.ImServer;
import com.dortefen.wchat.lib.IConnectionService;
import com.dortefen.wchat.lib.WChatClient;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Starts imlib's connect client once per JVM (the SDK's managers are process singletons) on a
 * fresh in-process IM server holding Alice (signed in here), Bob and Carol, and waits for the
 * asynchronous answers of imlib's callbacks.
 */
final class ImlibTestSupport {
    static final String ALICE = "alice", BOB = "bob", CAROL = "carol";
    static final int SOURCE = 2;
    static final WConnection CONNECTION = new WConnection();
    private static boolean started;

    static ImServer start() {
        ImServer server = ImServer.reset();
        server.addUser(ALICE, SOURCE, "Alice", "token-a");
        server.addUser(BOB, SOURCE, "Bob", "token-b");
        server.addUser(CAROL, SOURCE, "Carol", "token-c");
        server.befriend(ALICE + "@" + SOURCE, BOB + "@" + SOURCE);
        server.befriend(ALICE + "@" + SOURCE, CAROL + "@" + SOURCE);
        if (!started) {
            CONNECTION.init(RuntimeEnvironment.getApplication(), "imlib-test", false, 0);
            MessageRegister.register();
            started = true;
        }
        return server;
    }

    /** Signs Alice in through imlib's connect client; returns true on success. */
    static boolean connect(String token) {
        Answer<Boolean> answer = new Answer<>();
        CONNECTION.connect(ALICE, SOURCE, token, answer);
        return answer.take();
    }

    /** Logs out and, when a session was open, waits until the engine reports it closed. */
    static void disconnect() {
        IConnectionService connection = WChatClient.getConnectionService();
        if (!connection.isLoggedIn()) {
            CONNECTION.disconnect();
            return;
        }
        BlockingQueue<Integer> closed = new ArrayBlockingQueue<>(8);
        IConnectionService.ConnectListener listener = new IConnectionService.ConnectListener() {
            @Override
            public void connectStatusChanged(int newStatus) {
                if (newStatus == 0) closed.add(newStatus);
            }

            @Override
            public void connectionTokenInvalid(String errorInfo) {
            }
        };
        connection.addConnectionListener(listener);
        CONNECTION.disconnect();
        try {
            if (closed.poll(10, TimeUnit.SECONDS) == null) throw new AssertionError("still connected after 10 s");
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        } finally {
            connection.removeConnectionListener(listener);
        }
    }

    /** One answer of an IMCallback: the payload on success, an AssertionError on failure. */
    static final class Answer<T> implements IMCallback<T> {
        private final BlockingQueue<Object[]> items = new ArrayBlockingQueue<>(8);

        @Override
        public void onSuccess(String loginId, T obj) {
            items.add(new Object[]{true, obj, 0});
        }

        @Override
        public void onError(String loginId, T obj, int code, String message) {
            items.add(new Object[]{false, obj, code});
        }

        @SuppressWarnings("unchecked")
        T take() {
            Object[] item = poll();
            return (T) item[1];
        }

        /** The error code of a failed answer (0 if it succeeded). */
        int code() {
            return (Integer) poll()[2];
        }

        private Object[] poll() {
            try {
                Object[] item = items.poll(10, TimeUnit.SECONDS);
                if (item == null) throw new AssertionError("no answer within 10 s");
                return item;
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void assertLoggedIn(boolean expected) {
        assertEquals(expected, CONNECTION.isLoggedIn());
    }
}
