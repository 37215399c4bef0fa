package com.dortefen.android.wrtckit.util;

import android.os.SystemClock;

public class ExcuteUtil {

    private static long lastRun;

    /**
     * True when the last accepted run was less than intervalMs ago; a run that is not too fast
     * becomes the last one.
     */
    public static synchronized boolean excuteTooFast(long intervalMs) {
        long now = SystemClock.elapsedRealtime();
        if (lastRun != 0 && now - lastRun < intervalMs) {
            return true;
        }
        lastRun = now;
        return false;
    }
}
