/*
 * Feeds the app's activity lifecycle into ActivityTracker. Each resume and each pause of any
 * activity is passed on with the held context and the DataManager for that context. The other
 * lifecycle callbacks do nothing, and the object only hears events once it is registered with the
 * Application.
 */
package com.dortefen.wmdalite.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.dortefen.wmdalite.logic.ActivityTracker;

/**
 * Turns activity resumes and pauses into session and page records.
 */
class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {

    private final Context context;

    ActivityCallbacks(Context context) {
        this.context = context;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The DataManager is looked up again on every callback instead of being kept in a field.
        ActivityTracker.onResume(context, DataManager.getInstance(context), activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ActivityTracker.onPause(context, DataManager.getInstance(context), activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
