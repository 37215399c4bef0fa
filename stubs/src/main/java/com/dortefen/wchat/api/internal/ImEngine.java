package com.dortefen.wchat.api.internal;

import com.dortefen.wchat.api.Define;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the client side of the native IM engine (libwchat): the state of the one client
 * of this process (the logged-in user, the callbacks the SDK registered, the settings it passed)
 * and the way events go back to Java, through ClientInternal.postEventFromNative as the engine
 * does. The Shadow* classes of this package are its native methods; ImServer is the server.
 */
public final class ImEngine implements ImServer.Listener {
    static final int MSG_LOGIN = 1;
    static final int MSG_CONNECT = 4;
    static final int MSG_REG_CONTACTS_CHANGE = 17;
    static final int MSG_REG_RECV_MSG = 18;
    static final int MSG_REG_TALK_CHANGE = 19;
    static final int MSG_REG_RECV_COMMAND = 23;
    static final int MSG_CONTACTS_CB = 25;

    private static final ImEngine INSTANCE = new ImEngine();

    volatile String userKey;
    volatile String userId;
    volatile int userSource;
    volatile long clientPtr;
    volatile String dataDir;
    final Map<String, Object> settings = new ConcurrentHashMap<>();
    final Map<Integer, Object> callbacks = new ConcurrentHashMap<>();
    /** The users and groups whose changes the SDK asked to hear of (regUserInfoChange). */
    final Set<String> watched = ConcurrentHashMap.newKeySet();
    public static ImEngine get() {
        return INSTANCE;
    }

    static ImServer server() {
        ImServer server = ImServer.get();
        server.setListener(INSTANCE);
        return server;
    }

    boolean loggedIn() {
        return userKey != null;
    }

    /** Queues an event for the SDK's handler thread, as the engine does. */
    static void post(int what, int arg1, int arg2, Object errorInfo, Object obj, Object callback) {
        if (callback == null) {
            return;
        }
        try {
            Method m = ClientInternal.class.getDeclaredMethod("postEventFromNative", int.class, int.class,
                    int.class, Object.class, Object.class, Object.class);
            m.setAccessible(true);
            m.invoke(null, what, arg1, arg2, errorInfo, obj, callback);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Queues the server's answer to a send once the SDK's callback threads are idle: a real answer
     * comes over the network, after the client has told its listeners that the message was saved
     * (the SDK sends before it tells them, and its listeners rely on the save being told first).
     * Waits two seconds at most.
     */
    static void postAnswer(int what, Object errorInfo, Object obj, Object callback) {
        NETWORK.execute(() -> {
            java.util.concurrent.ThreadPoolExecutor pool = callbackPool();
            long end = System.currentTimeMillis() + 2000;
            while (pool != null && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty())
                    && System.currentTimeMillis() < end) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            post(what, 0, 0, errorInfo, obj, callback);
        });
    }

    private static final java.util.concurrent.ExecutorService NETWORK = java.util.concurrent.Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "ImServerNetwork");
        t.setDaemon(true);
        return t;
    });

    /** The SDK's callback pool (ClientManager's, made at login), or null. */
    private static java.util.concurrent.ThreadPoolExecutor callbackPool() {
        try {
            Class<?> manager = Class.forName("com.dortefen.wchat.lib.ClientManager");
            Method instance = manager.getDeclaredMethod("getInstance");
            instance.setAccessible(true);
            java.lang.reflect.Field f = manager.getDeclaredField("callbackExecutor");
            f.setAccessible(true);
            return (java.util.concurrent.ThreadPoolExecutor) f.get(instance.invoke(null));
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    static Define.ErrorInfo ok() {
        return new Define.ErrorInfo(0, "");
    }

    static Define.ErrorInfo error(int code, String message) {
        return new Define.ErrorInfo(code, message);
    }

    /** The error code thrown by ImServer.send as "code:message". */
    static Define.ErrorInfo error(Exception e) {
        String text = String.valueOf(e.getMessage());
        int colon = text.indexOf(':');
        try {
            return error(Integer.parseInt(text.substring(0, colon)), text.substring(colon + 1));
        } catch (RuntimeException notCoded) {
            return error(ImServer.ERROR_NOT_FOUND, text);
        }
    }

    File fileDir() {
        return new File(dataDir == null ? System.getProperty("java.io.tmpdir") : dataDir, "imserver-files");
    }

    void login(String id, int source) {
        userId = id;
        userSource = source;
        userKey = ImServer.key(id, source);
        server().setFileDir(fileDir());
    }

    void logout() {
        userKey = null;
        userId = null;
    }

    // ------------------------------------------------------------------ news from the server

    @Override
    public void onMessages(String key, List<Define.Msg> msgs) {
        if (key.equals(userKey)) {
            post(MSG_REG_RECV_MSG, 0, 0, ok(), msgs, callbacks.get(MSG_REG_RECV_MSG));
        }
    }

    @Override
    public void onTalksChanged(String key) {
        if (key.equals(userKey)) {
            post(MSG_REG_TALK_CHANGE, 0, 0, ok(), server().talks(key, new int[0]), callbacks.get(MSG_REG_TALK_CHANGE));
        }
    }

    /** The user or group changed for the logged-in user: tells the SDK if it is watched. */
    void userInfoChanged(String otherKey) {
        if (userKey != null && watched.contains(otherKey)) {
            post(MSG_CONTACTS_CB, 0, 0, ok(), Collections.singletonList(server().contactInfo(userKey, otherKey)),
                    callbacks.get(MSG_CONTACTS_CB));
        }
    }

    @Override
    public void onCommand(String key, String command) {
        if (key.equals(userKey)) {
            post(MSG_REG_RECV_COMMAND, 0, 0, ok(), command, callbacks.get(MSG_REG_RECV_COMMAND));
        }
    }
}
