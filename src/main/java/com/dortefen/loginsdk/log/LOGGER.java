package com.dortefen.loginsdk.log;

import android.util.Log;

/**
 * The SDK's log. Nothing is written while the level is 0; LoginSdk sets it from the config.
 */
public final class LOGGER {

    public static int level = 1;

    private LOGGER() {
    }

    public static void d(String tag, String msg) {
        if (level > 0) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg, String detail) {
        d(tag, msg + detail);
    }

    public static void d(String tag, String msg, Throwable e) {
        if (level > 0) {
            Log.d(tag, String.valueOf(msg), e);
        }
    }

    public static void e(String tag, String msg) {
        if (level > 0) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void log(String msg) {
        d("LOGIN_SDK", msg);
    }
}
