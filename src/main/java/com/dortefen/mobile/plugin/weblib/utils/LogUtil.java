package com.dortefen.mobile.plugin.weblib.utils;

import com.dortefen.mobile.lib.log.MisLog;

/**
 * The web plugin's debug log; it writes through the app's MisLog.
 */
public class LogUtil {
    public static void d(String tag, String msg) {
        MisLog.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        MisLog.e(tag, msg);
    }
}
