package com.dortefen.wblog;

import android.content.Context;
import android.util.Log;

/**
 * The app's log by category: lines go to the console, tagged with their category.
 */
public class WLog {

    public static final int WLOG_CATE_DEFAULT = 1;
    public static final int WLOG_CATE_PASSPORT = 2;

    /**
     * The result of a log operation: 0 on success, with its content.
     */
    public interface CallBack {
        void done(int code, String content);
    }

    private static WLogConfig sConfig = new WLogConfig.Builder().build();
    private static String sUserId = "";

    public static void init(Context context) {
        init(context, new WLogConfig.Builder().build());
    }

    public static void init(Context context, WLogConfig config) {
        sConfig = config;
    }

    public static void saveUserInfo(String userId) {
        sUserId = userId == null ? "" : userId;
    }

    public static void d(String tag, int category, String msg) {
        if (sConfig.isDebugLogEnable()) {
            Log.d(tag, "[" + category + "]" + msg);
        }
    }

    public static void e(String tag, int category, String msg) {
        Log.e(tag, "[" + category + "]" + msg);
    }

    public static void flush() {
    }

    public static void uploadFile(int category, String date) {
        Log.i("WLog", "upload " + sUserId + " " + category + " " + date);
    }
}
