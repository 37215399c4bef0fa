/*
 * Writes debug and error logs under one fixed tag, joining variable string parts into a single
 * message first.
 */
package com.dortefen.mobile.search.utils;

import com.dortefen.mobile.lib.log.MLog;

public final class SearchLog {

    private SearchLog() {}

    private static final String TAG = "SearchPlugin";

    public static void d(String... info) {
        MLog.d(TAG, SearchStringUtil.getString(info));
    }

    public static void e(String... info) {
        MLog.e(TAG, SearchStringUtil.getString(info));
    }

    /**
     * Logs the throwable's summary, then each stack frame as its own indented line; a null
     * throwable is ignored.
     */
    public static void e(Throwable e) {
        if (e != null) {
            MLog.e(TAG, e.toString());
            StackTraceElement[] stackTraceElements = e.getStackTrace();
            for (StackTraceElement stackTraceElement : stackTraceElements) {
                MLog.e(TAG, "    " + stackTraceElement.toString());
            }
        }
    }
}
