/*
 * Counts the app's started pages and tells the listeners when that count goes from zero to one
 * (foreground) and when it falls back to zero (background). init registers one shared instance
 * with the Application and seeds the count from BaseApplication, and get fails until init has run.
 * Listeners can be added or removed at any time, including from inside a callback.
 */
package com.dortefen.mobile.firmim.common.tools;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dortefen.mobile.base.app.BaseApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners when the app's last page leaves the screen and when a page comes back.
 */
public class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    /**
     * This single shared instance is created by init. A second init with another Application
     * returns it unchanged and registers nothing.
     */
    private static ForegroundCallbacks instance;

    /**
     * The copy-on-write list lets a listener remove itself during a callback without a
     * ConcurrentModificationException.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Counts pages between onActivityStarted and onActivityStopped. It stays at zero or above.
     */
    private int started;

    public static synchronized ForegroundCallbacks init(Application application) {
        if (instance == null) {
            instance = new ForegroundCallbacks();
            // Pages already on screen: the app's own count, kept once the app has started.
            instance.started = BaseApplication.getAppCount();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    /**
     * Throws rather than creating an instance, because an instance made here would not be
     * registered for lifecycle events.
     */
    public static ForegroundCallbacks get() {
        if (instance == null) {
            throw new IllegalStateException("ForegroundCallbacks.init was not called");
        }
        return instance;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment compares the old value, so only the move from 0 to 1 notifies the
        // listeners. Going from 1 to 2 stays silent.
        if (started++ == 0) {
            for (Listener listener : listeners) {
                listener.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // A page started before this was set up may stop without having been counted.
        started = Math.max(0, started - 1);
        // Fires each time the count lands on zero, including a stop that was clamped up from below
        // zero.
        if (started == 0) {
            for (Listener listener : listeners) {
                listener.onBecameBackground();
            }
        }
    }

    /**
     * The remaining callbacks are required by the interface and take no part in the count.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
