package com.dortefen.mobile.base.common.utils;

import android.util.Log;

/**
 * The app's log: debug and info lines show only while logging is open; errors always show.
 */
public class Log4Utils {

    private static boolean open = false;

    public static void openAll() {
        open = true;
    }

    public static void closeAll() {
        open = false;
    }

    public static void d(String tag, String msg) {
        if (open) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (open) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
