package com.dortefen.wblog.log;

import android.util.Log;

/**
 * The log module's own console messages; debug ones only while enabled.
 */
public class Logger2 {

    private static boolean enable = true;

    public static void setEnable(boolean on) {
        enable = on;
    }

    public static void debug(String tag, String msg) {
        if (enable) {
            Log.d(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
