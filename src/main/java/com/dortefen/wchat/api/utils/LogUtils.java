package com.dortefen.wchat.api.utils;

import android.util.Log;

import com.dortefen.wblog.WLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The SDK's log lines, and the hand-over of its log files to WLog.
 */
public class LogUtils {
    private static final String TAG = "WChat";
    private static final long DAY = 24L * 60 * 60 * 1000;

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    /**
     * Names the log files after the logged-in user ("id@source").
     */
    public static void bindWLogDeviceId(String userId, int source) {
        WLog.saveUserInfo(userId + "@" + source);
    }

    /**
     * Uploads the log of every day from start to end (milliseconds); an end before the start
     * uploads the start day only.
     */
    public static void upLoadLogToWLog(long start, long end) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        String lastDay = format.format(new Date(end));
        long day = start;
        do {
            WLog.uploadFile(WLog.WLOG_CATE_DEFAULT, format.format(new Date(day)));
            day += DAY;
        } while (format.format(new Date(day)).compareTo(lastDay) <= 0);
    }
}
