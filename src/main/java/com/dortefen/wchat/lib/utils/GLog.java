/*
 * Static logging entry points gated by one shared loggable flag; nativeLog ignores the flag and
 * always forwards to LogUtils.d, with or without a tag.
 */
package com.dortefen.wchat.lib.utils;

import android.text.TextUtils;

import com.dortefen.wchat.api.utils.LogUtils;

/**
 * Log output is disabled here; these methods only evaluate their arguments.
 * nativeLog forwards to LogUtils.
 */
public class GLog {

	/**
	 * Shared by all callers and false by default; each level method checks it on every call.
	 */
	public static boolean loggable;

    /**
     * The tag is never read; logInfo is checked only when loggable is true.
     */
    public static void v(String tag, String logInfo) {
        if (loggable) {
            TextUtils.isEmpty(logInfo);
        }
    }

    public static void d(String tag, String logInfo) {
        if (loggable) {
            TextUtils.isEmpty(logInfo);
        }
    }

    public static void i(String tag, String logInfo) {
        if (loggable) {
            TextUtils.isEmpty(logInfo);
        }
    }

    public static void w(String tag, String logInfo) {
        if (loggable) {
            TextUtils.isEmpty(logInfo);
        }
    }

    public static void e(String tag, String logInfo) {
        if (loggable) {
            TextUtils.isEmpty(logInfo);
        }
    }

    public static void e(String tag, String logInfo, Throwable throwable) {
        if (loggable) {
            TextUtils.isEmpty(logInfo);
        }
    }

    /**
     * With loggable set, throwable must be non-null, because getMessage is called on it.
     */
    public static void v(String tag, Throwable throwable) {
        if (loggable) {
            throwable.getMessage();
        }
    }

    public static void d(String tag, Throwable throwable) {
        if (loggable) {
            throwable.getMessage();
        }
    }

    public static void i(String tag, Throwable throwable) {
        if (loggable) {
            throwable.getMessage();
        }
    }

    public static void w(String tag, Throwable throwable) {
        if (loggable) {
            throwable.getMessage();
        }
    }

    public static void e(String tag, Throwable throwable) {
        if (loggable) {
            throwable.getMessage();
        }
    }
    
    /**
     * Forwards whatever loggable is set to.
     */
    public static void nativeLog(String message) {
    	LogUtils.d(message);
    }
    
    public static void nativeLog(String tag, String message) {
    	LogUtils.d(tag, message);
    }
}
