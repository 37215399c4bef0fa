/*
 * Holds static state for the whole process, filled by initialize: the application context, screen
 * size and density, status bar height, and lifecycle tracking through AppLifeCycleHelper. Other
 * helpers here (toasts, network checks, saved settings) read the context field, so initialize must
 * run before them. It also offers dp conversion, duration formatting, a URL size helper, and typed
 * access to one SharedPreferences file named "wrtc_kit".
 */
package com.dortefen.android.wrtckit.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * The kit's environment: the app context, screen metrics and small saved settings.
 */
public class WRTCEnvi {

    public static Context context;
    public static int screenWidth;
    public static int screenHeight;
    public static int statusBarHeight;
    /**
     * Defaults to 1, so dipToPixel returns plain rounded dp values before initialize runs.
     */
    private static float density = 1f;

    public static void initialize(Context appContext) {
        // The application context is kept rather than the caller's, so this static field does not
        // hold an activity in memory.
        context = appContext.getApplicationContext();
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        density = metrics.density;
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        // The platform's status bar height dimension, or 0 when that resource is not found.
        statusBarHeight = id > 0 ? resources.getDimensionPixelSize(id) : 0;
        if (context instanceof Application) {
            AppLifeCycleHelper.init((Application) context);
        }
    }

    public static boolean appIsForeground() {
        return AppLifeCycleHelper.isForeground();
    }

    public static int dipToPixel(float dip) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, which truncates to
        // 28 px.
        return (int) (dip * density + 0.5f);
    }

    /**
     * 65 gives "01:05", 3725 gives "01:02:05".
     */
    public static String secondsToClockTime(int seconds) {
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        int secs = seconds % 60;
        return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs)
                : String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    /**
     * The avatar URL asking for a picture of the given size (w and h query values).
     */
    public static String makeUpUrl(String url, int width, int height) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // Appends with & when the URL already has a query: "a?x=1" at 100×100 becomes
        // "a?x=1&w=100&h=100". Null or empty URLs are returned unchanged.
        return url + (url.contains("?") ? "&" : "?") + "w=" + width + "&h=" + height;
    }

    /**
     * A saved setting, of the default's type.
     */
    public static Object getParam(String key, Object defaultValue) {
        SharedPreferences preferences = preferences();
        // The class of the default picks the getter. Any other type, or a null default, reads a
        // string, with the default's text as the fallback.
        if (defaultValue instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return preferences.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return preferences.getLong(key, (Long) defaultValue);
        }
        return preferences.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public static void setParam(String key, Object value) {
        SharedPreferences.Editor editor = preferences().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply writes in the background and returns at once. A getParam call right after still
        // sees the new value.
        editor.apply();
    }

    private static SharedPreferences preferences() {
        return context.getSharedPreferences("wrtc_kit", Context.MODE_PRIVATE);
    }
}
