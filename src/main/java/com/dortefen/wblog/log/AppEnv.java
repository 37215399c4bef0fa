/*
 * Holds static values of the app for the log module, set by init: the context, the package name
 * and the user id, plus string storage in a private preferences file named wlog.
 */
package com.dortefen.wblog.log;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * The log's view of the app: its context, package, process and a few saved values.
 */
public class AppEnv {

    public static Context context;
    public static String packageName;
    public static String userId = "";

    public static void init(Context appContext) {
        // The application context is kept when available so the static field does not hold an
        // activity.
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
        packageName = context.getPackageName();
    }

    public static boolean isMainProcess() {
        // Before Android P the package name is compared with itself, so the check always passes
        // there.
        String process = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Application.getProcessName() : packageName;
        return process == null || process.equals(packageName);
    }

    private static SharedPreferences prefs() {
        return context.getSharedPreferences("wlog", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return context == null ? "" : prefs().getString(key, "");
    }

    public static void putString(String key, String value) {
        if (context != null) {
            prefs().edit().putString(key, value).apply();
        }
    }
}
