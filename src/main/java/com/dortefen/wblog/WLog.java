package com.dortefen.wblog;

import android.content.Context;
import android.util.Log;

import com.dortefen.wblog.log.AppEnv;
import com.dortefen.wblog.log.UploadCallBack;
import com.dortefen.wblog.log.WLogControlCenter;

/**
 * The app's log by category: lines are kept in one file a day through WLogControlCenter (and shown
 * on the console while debug logging is on), and a day's file can be uploaded to the app server.
 */
public class WLog {

    public static final int WLOG_CATE_DEFAULT = 1;
    public static final int WLOG_CATE_PASSPORT = 2;

    private static final int LEVEL_DEBUG = Log.DEBUG;
    private static final int LEVEL_ERROR = Log.ERROR;

    /**
     * The result of a log operation: 0 on success, with its content.
     */
    public interface CallBack {
        void done(int code, String content);
    }

    private static final WLogControlCenter center = new WLogControlCenter();
    private static WLogConfig sConfig = new WLogConfig.Builder().build();

    public static void init(Context context) {
        init(context, new WLogConfig.Builder().build());
    }

    public static void init(Context context, WLogConfig config) {
        sConfig = config;
        AppEnv.init(context);
        center.init(config);
    }

    public static void saveUserInfo(String userId) {
        AppEnv.userId = userId == null ? "" : userId;
    }

    public static void d(String tag, int category, String msg) {
        center.write(tag + " " + msg, LEVEL_DEBUG, String.valueOf(category), sConfig.isDebugLogEnable());
    }

    public static void e(String tag, int category, String msg) {
        center.write(tag + " " + msg, LEVEL_ERROR, String.valueOf(category), true);
    }

    public static void e(String tag, String msg) {
        e(tag, WLOG_CATE_DEFAULT, msg);
    }

    public static void d(String tag, String msg) {
        d(tag, WLOG_CATE_DEFAULT, msg);
    }

    public static void flush() {
        center.flush();
    }

    /**
     * Uploads the log file of a day (yyyyMMdd) in the background; the result is logged.
     */
    public static void uploadFile(int category, final String date) {
        center.fetchAndReport(category, date, new UploadCallBack() {
            @Override
            public void done(int code, String content) {
                Log.i("WLog", "upload " + date + " : " + code + " " + content);
            }
        });
    }
}
