/*
 * Tracks whether any of the app's activities is started. It registers one shared callbacks
 * instance with the Application and counts start and stop events. init must run before the count
 * means anything, and isForeground reads it. Registered listeners are called on the thread that
 * delivers lifecycle callbacks: resume when the count goes from 0 to 1, idle when it goes from 1
 * to 0.
 */
package com.dortefen.android.wrtckit.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Counts the app's started activities: the app is in the foreground while one is started. The
 * listeners hear when the last one stops (idle) and when the first one starts again (resume).
 */
public class AppLifeCycleHelper implements Application.ActivityLifecycleCallbacks {

    public interface AppStatusChangeListener {
        void onAppIdle();

        void onAppResume();
    }

    private static final AppLifeCycleHelper instance = new AppLifeCycleHelper();
    /**
     * Copy-on-write lets listeners be added from any thread while a notification loop walks a
     * snapshot. addIfAbsent keeps each listener in the list at most once.
     */
    private static final CopyOnWriteArrayList<AppStatusChangeListener> listeners = new CopyOnWriteArrayList<>();
    private static Application registeredWith;
    private int startedActivities;

    public static void regAppStatusChangeListener(AppStatusChangeListener listener) {
        listeners.addIfAbsent(listener);
    }

    public static synchronized void init(Application application) {
        // Registering again with the same Application is skipped, so the callbacks are never
        // registered twice. A different Application takes over, and the count restarts at 0.
        if (registeredWith != application) {
            if (registeredWith != null) {
                registeredWith.unregisterActivityLifecycleCallbacks(instance);
            }
            instance.startedActivities = 0;
            application.registerActivityLifecycleCallbacks(instance);
            registeredWith = application;
        }
    }

    public static boolean isForeground() {
        return instance.startedActivities > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The increment comes after the test, so listeners fire only when the count was 0 before
        // this start.
        if (startedActivities++ == 0) {
            for (AppStatusChangeListener listener : listeners) {
                listener.onAppResume();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The > 0 guard keeps the count from going negative when a stop arrives for an activity
        // that started before init.
        if (startedActivities > 0 && --startedActivities == 0) {
            for (AppStatusChangeListener listener : listeners) {
                listener.onAppIdle();
            }
        }
    }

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
