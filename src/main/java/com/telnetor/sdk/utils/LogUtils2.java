/*
 * Thin wrappers over android.util.Log at info and debug level.
 */
package com.telnetor.sdk.utils;

import android.util.Log;

public class LogUtils2 {
    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
