package com.dortefen.mobile.lib.log;

import android.content.Context;

import com.dortefen.wblog.WLog;

import java.io.File;

public final class MisLog {
    static boolean isDebug;
    /**
     * Starts empty, so crash text and the log-zip path have a value before bindUserId is called.
     */
    static String sUserId = "";

    private MisLog() {

    }

    /**
     * never ignore log when e class
     */
    public static void e(String tag, String message) {
        e(tag, message, null);
    }

    /**
     * i class logs are dropped
     */
    public static void i(String tag, String message) {
    }

    public static void d(String tag, String message) {
        WLog.d(tag, WLog.WLOG_CATE_DEFAULT, message);
    }

    /**
     * init config
     *
     * @param context
     */
    public static void init(Context context, boolean isDebug) {
        MisLog.isDebug = isDebug;
        // The crash handler is created first but only installs itself two seconds later. initDir
        // sets the paths it and compressLog use.
        MisCrashHandler.getInstance();
        MisUploadLog.initDir(context);
        WLog.init(context);
    }

    /**
     * @param userId
     */
    public static void bindUserId(String userId) {
        sUserId = userId;
        WLog.saveUserInfo(userId);
    }

    /**
     * flush log to file
     */
    public static void flush() {
        WLog.flush();
    }

    /**
     * upload one day logs
     *
     * @param date in yyyyMMdd format
     */
    public static void upload(String date) {
        // Flushes first so buffered entries are in the files being uploaded.
        WLog.flush();
        //上传私有LOG
        WLog.uploadFile(WLog.WLOG_CATE_DEFAULT, date);
        // Category 17 is uploaded alongside the default one. compressLog bundles the same two
        // categories.
        WLog.uploadFile(17, date);
    }

    /**
     * @param callback
     */
    public static void packageLog2Zip(LogFileCompressCallback callback) {
        MisUploadLog.compressLog(callback);
    }

    public interface LogFileCompressCallback {
        void onResult(File file);
    }

    /**
     * log throwable
     *
     * @param tag
     * @param throwable
     */
    public static void e(String tag, Throwable throwable) {
        e(tag, "", throwable);
    }

    public static void e(String tag, String message, Throwable throwable) {
        if (throwable == null) {
            WLog.e(tag, WLog.WLOG_CATE_DEFAULT, message);
        } else {
            // A newline separates message and trace. Via e(tag, throwable) the message is empty,
            // so the entry begins with a blank line.
            WLog.e(tag, WLog.WLOG_CATE_DEFAULT, message + "\n" + LogUtils.getThrowable(throwable));
        }
    }
}
