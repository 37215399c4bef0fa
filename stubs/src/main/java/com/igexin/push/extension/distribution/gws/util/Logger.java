// Stand-in for the Getui SDK (not served), GWS extension: its log.
package com.igexin.push.extension.distribution.gws.util;

import android.util.Log;

public class Logger {
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logException(Throwable t) {
        Log.e("gws", String.valueOf(t), t);
    }
}
