package com.dortefen.wmdalite.logic;

import android.app.Activity;
import android.content.Context;

import com.dortefen.wmdalite.manager.DataManager;

/**
 * Turns an activity's resume and pause into session and page records.
 */
public class ActivityTracker {

    public static void onResume(Context context, DataManager manager, Activity activity) {
        SaveDataLogic.getInstance(context).onResume(manager, activity);
    }

    public static void onPause(Context context, DataManager manager, Activity activity) {
        SaveDataLogic.getInstance(context).onPause(manager, activity);
    }
}
