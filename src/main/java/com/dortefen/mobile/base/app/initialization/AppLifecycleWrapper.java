/*
 * Passes Application lifecycle events to every registered callback, in the order they were
 * registered. Both callback lists are static, so all wrapper instances register into and dispatch
 * from the same lists. The asynchronous list is only filled and exposed here; no method in this
 * class dispatches to it.
 */
package com.dortefen.mobile.base.app.initialization;

import android.app.Application;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.List;

public class AppLifecycleWrapper {

    /**
     * This is a plain ArrayList. Registering a callback while one of the dispatch loops is running
     * makes that for-each throw ConcurrentModificationException.
     */
    private static List<AbsAppLifecycleCallback> appLifeCycleCallBacks = new ArrayList<>();
    private static List<IAppLifecycleCallback> asynAppLifeCycleCallBacks = new ArrayList<>();

    public static List<AbsAppLifecycleCallback> getAppLifeCycleCallBacks() {
        return appLifeCycleCallBacks;
    }

    public static List<IAppLifecycleCallback> getAsynAppLifeCycleCallBacks() {
        return asynAppLifeCycleCallBacks;
    }

    /**
     * The setter swaps the reference without copying, so later registrations change the caller's
     * list. Passing null makes every later dispatch and registration throw NullPointerException.
     */
    public static void setAppLifeCycleCallBacks(List<AbsAppLifecycleCallback> appLifeCycleCallBacks) {
        AppLifecycleWrapper.appLifeCycleCallBacks = appLifeCycleCallBacks;
    }

    public static void setAsynAppLifeCycleCallBacks(List<IAppLifecycleCallback> asynAppLifeCycleCallBacks) {
        AppLifecycleWrapper.asynAppLifeCycleCallBacks = asynAppLifeCycleCallBacks;
    }

    public void onAppCreate(Application app, String myProcessName) {
        for (AbsAppLifecycleCallback callback : appLifeCycleCallBacks) {
            callback.onAppCreate(app, myProcessName);
        }
    }

    public void onConfigurationChanged(Application app, String myProcessName, Configuration configuration) {
        for (AbsAppLifecycleCallback callback : appLifeCycleCallBacks) {
            callback.onConfigurationChanged(app, myProcessName, configuration);
        }
    }

    public void onLowMemory(Application app, String myProcessName) {
        for (AbsAppLifecycleCallback callback : appLifeCycleCallBacks) {
            callback.onLowMemory(app, myProcessName);
        }
    }

    public void onTerminate(Application app, String myProcessName) {
        for (AbsAppLifecycleCallback callback : appLifeCycleCallBacks) {
            callback.onTerminate(app, myProcessName);
        }
    }

    public void onTrimMemory(Application app, String myProcessName, int level) {
        for (AbsAppLifecycleCallback callback : appLifeCycleCallBacks) {
            callback.onTrimMemory(app, myProcessName, level);
        }
    }

    /**
     * Appends to whichever asynchronous list is current, including one installed through the
     * setter.
     */
    public void registerAsynLifecycleCallbacks(IAppLifecycleCallback callback) {
        asynAppLifeCycleCallBacks.add(callback);
    }

    public void registerLifecycleCallbacks(AbsAppLifecycleCallback callback) {
        appLifeCycleCallBacks.add(callback);
    }
}
