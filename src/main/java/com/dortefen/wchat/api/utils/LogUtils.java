package com.dortefen.wchat.api.utils;

import android.util.Log;

/**
 * The SDK's log lines.
 */
public class LogUtils {
    private static final String TAG = "WChat";

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void bindWLogDeviceId(String userId, int source) {
        Log.i(TAG, "log user " + userId + "@" + source);
    }

    public static void upLoadLogToWLog(long start, long end) {
        Log.i(TAG, "upload log " + start + "-" + end);
    }
}
