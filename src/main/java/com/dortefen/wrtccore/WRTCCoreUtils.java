/*
 * Keeps process-wide logging switches: LOGOUT, false by default, gates each log method, and
 * setLogOut replaces both the tag and the switch together.
 */
package com.dortefen.wrtccore;

/**
 * wrtc 核心层的util
 */
public class WRTCCoreUtils {

    private static boolean LOGOUT = false;

    private static String TAG = "WRTC";


    /**
     * Each level builds the message as pre:str only while LOGOUT is true, so pre room and str ok
     * give room:ok.
     */
    public static void LogD(String pre, String str) {
        if (LOGOUT) {
            String message = pre + ":" + str;
        }
    }

    public static void LogE(String pre, String str) {
        if (LOGOUT) {
            String message = pre + ":" + str;
        }
    }

    public static void LogW(String pre, String str) {
        if (LOGOUT) {
            String message = pre + ":" + str;
        }
    }

    public static boolean isLogOut() {
        return LOGOUT;
    }

    public static void setLogOut(String tag, boolean logout) {
        TAG = tag;
        LOGOUT = logout;
    }

    public static void LogE(String pre, String str, Throwable th) {
        if (LOGOUT) {
            String message = pre + ":" + str;
        }
    }
}
