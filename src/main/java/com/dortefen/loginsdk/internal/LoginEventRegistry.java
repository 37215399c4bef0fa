/*
 * Keeps the SDK pages' LoginEventCallbacks and forwards each event to all of them in registration
 * order. LoginDispatcher calls the package-private dispatch methods on the main thread.
 */
package com.dortefen.loginsdk.internal;

import com.dortefen.loginsdk.model.PassportCommonBean;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK pages' event callbacks.
 */
public final class LoginEventRegistry {

    /**
     * Iteration walks a snapshot, so a callback that unregisters itself while an event is
     * delivered doesn't disturb the loop.
     */
    private static final CopyOnWriteArrayList<LoginEventCallback> callbacks = new CopyOnWriteArrayList<>();

    private LoginEventRegistry() {
    }

    public static void register(LoginEventCallback callback) {
        // Null, and a callback already registered by equals, are ignored, so a page hears each
        // event once.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public static void unregister(LoginEventCallback callback) {
        callbacks.remove(callback);
    }

    static void loginFinished(boolean success, String msg, PassportCommonBean bean) {
        for (LoginEventCallback callback : callbacks) {
            callback.onLoginFinished(success, msg, bean);
        }
    }

    static void jumpActivityBack(boolean success, String msg, PassportCommonBean bean) {
        for (LoginEventCallback callback : callbacks) {
            callback.onJumpActivityBack(success, msg, bean);
        }
    }

    static void exitLoginProcess(boolean success, String userId, PassportCommonBean bean) {
        for (LoginEventCallback callback : callbacks) {
            callback.onExitLoginProcess(success, userId, bean);
        }
    }
}
