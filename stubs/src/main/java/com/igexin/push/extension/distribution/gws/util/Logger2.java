// Stand-in for the Getui SDK (not served), GWS extension: its second log.
package com.igexin.push.extension.distribution.gws.util;

import android.util.Log;

public class Logger2 {
    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logInfo(String tag, String message) {
        Log.i(tag, message);
    }

    public static void logError(String tag, String message) {
        Log.e(tag, message);
    }

    public static void logError(Throwable t) {
        Log.e("gws", String.valueOf(t), t);
    }

    public static void error(Throwable t) {
        Log.e("gws", String.valueOf(t), t);
    }
}
