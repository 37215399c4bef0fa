package com.dortefen.wchat.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dortefen.wchat.api.internal.ImServer;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Starts the SDK once per test JVM (its managers are process singletons), gives every test a
 * fresh in-process IM server with Alice (1, logged in here), Bob (2) and Carol (3), and waits for
 * the SDK's asynchronous answers.
 */
final class ImTestSupport {
    static final String ALICE = "alice", BOB = "bob", CAROL = "carol";
    static final int SOURCE = 2;
    private static boolean started;

    static ImServer start() {
        ImServer server = ImServer.reset();
        server.addUser(ALICE, SOURCE, "Alice", "token-a");
        server.addUser(BOB, SOURCE, "Bob", "token-b");
        server.addUser(CAROL, SOURCE, "Carol", "token-c");
        server.befriend(ALICE + "@" + SOURCE, BOB + "@" + SOURCE);
        server.befriend(ALICE + "@" + SOURCE, CAROL + "@" + SOURCE);
        if (!started) {
            WChatClient.init(RuntimeEnvironment.getApplication(), new SDKOptions("wchat-test"));
            started = true;
        }
        return server;
    }

    /** Logs Alice in and waits for the answer. */
    static void connectAlice() {
        Result r = new Result();
        WChatClient.getConnectionService().connect(ALICE, SOURCE, "token-a", r::put);
        assertEquals(0, r.code());
        assertTrue(WChatClient.getConnectionService().isLoggedIn());
    }

    static String key(String id) {
        return id + "@" + SOURCE;
    }

    /** Another user sends content, as that user's own client would, through the server. */
    static com.dortefen.wchat.api.Define.Msg say(String from, com.dortefen.wchat.lib.user.Pair to, int talkType,
                                                  com.dortefen.wchat.lib.msg.MessageContent content) {
        com.dortefen.wchat.lib.msg.Message m = new com.dortefen.wchat.lib.msg.Message();
        m.mSender = new com.dortefen.wchat.lib.user.Pair(from, SOURCE);
        m.mReceiver = to;
        m.mTalkType = talkType;
        m.setMsgContent(content);
        return ImServer.get().send(com.dortefen.wchat.lib.msg.Message.buildMsg(m, true));
    }

    /** Logs out and, when a session was open, waits until the engine reports it closed. */
    static void disconnect() {
        IConnectionService connection = WChatClient.getConnectionService();
        if (!connection.isLoggedIn()) {
            connection.disconnect();
            return;
        }
        Queue<Integer> closed = new Queue<>();
        IConnectionService.ConnectListener listener = new IConnectionService.ConnectListener() {
            @Override
            public void connectStatusChanged(int newStatus) {
                if (newStatus == 0) {
                    closed.put(newStatus);
                }
            }

            @Override
            public void connectionTokenInvalid(String errorInfo) {
            }
        };
        connection.addConnectionListener(listener);
        connection.disconnect();
        closed.take();
        connection.removeConnectionListener(listener);
    }

    /** A queue of answers, each waited for with a time limit. */
    static final class Queue<T> {
        private final BlockingQueue<Object> items = new ArrayBlockingQueue<>(64);

        void put(T item) {
            items.add(item == null ? NULL : item);
        }

        @SuppressWarnings("unchecked")
        T take() {
            try {
                Object item = items.poll(10, TimeUnit.SECONDS);
                if (item == null) {
                    throw new AssertionError("no answer within 10 s");
                }
                return item == NULL ? null : (T) item;
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }

        private static final Object NULL = new Object();
    }

    /** The (code, message) of a WChatClient.CallBack. */
    static final class Result {
        private final Queue<Object[]> q = new Queue<>();
        private Object[] last;

        void put(int code, String message) {
            q.put(new Object[]{code, message});
        }

        int code() {
            last = q.take();
            return (Integer) last[0];
        }
    }
}
