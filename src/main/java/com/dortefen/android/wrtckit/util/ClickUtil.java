package com.dortefen.android.wrtckit.util;

import android.os.SystemClock;

public class ClickUtil {

    private static long lastClick;

    /**
     * True for a click within 500 ms of the one before.
     */
    public static synchronized boolean clickTooFast() {
        long now = SystemClock.elapsedRealtime();
        boolean tooFast = lastClick != 0 && now - lastClick < 500;
        lastClick = now;
        return tooFast;
    }
}
