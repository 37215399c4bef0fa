/*
 * Deprecated facade that forwards each call to MisLog. v maps to MisLog.i, and w maps to MisLog.d.
 */
package com.dortefen.mobile.lib.log;

import android.content.Context;

/**
 * LOG工具类
 */
@Deprecated
public class MLog {

    private static void init(Context context, MLogConfig config) {
        MisLog.init(context, config.mDebugble);
    }

    public static void init(Context context, boolean isDebug) {
        MisLog.init(context, isDebug);
    }

    public static void init(Context context) {
        MisLog.init(context, false);
    }

    /**
     * no effect
     */
    public static void setDebugble(boolean isDebug) {
    }

    /**
     * Stores the id that crash reports and log zips read from MisLog.sUserId.
     */
    public static void saveUserId(String userId){
        MisLog.bindUserId(userId);
    }


    /**
     * MisLog.i has an empty body, so messages sent through v and i are discarded.
     */
    public static void v(String tag, String msg) {
        MisLog.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        MisLog.d(tag, msg);
    }

    public static void d(String tag, String msg) {
        MisLog.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        MisLog.i(tag, msg);
    }


    public static void e(String tag, String msg) {
        MisLog.e(tag, msg);
    }


    /**
     * Expects the yyyyMMdd day string that MisLog.upload passes on.
     */
    public static void uploadFile(String date) {
        //上传私有LOG
        MisLog.upload(date);
    }


    public static void flush() {
        MisLog.flush();
    }
}
