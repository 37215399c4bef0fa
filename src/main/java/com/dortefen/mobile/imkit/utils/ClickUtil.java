/*
 * Debounces clicks: clickTooFast returns true within 500 ms of the last accepted call, and only
 * accepted calls update the shared timestamp.
 */
package com.dortefen.mobile.imkit.utils;

public class ClickUtil {
    private static long lastClickTime;
    private static final int MIN_CLICK_INTERVAL = 500;

    public static boolean clickTooFast() {
        long time = System.currentTimeMillis();
        boolean clickTooFast = time - lastClickTime > 0 && time - lastClickTime < MIN_CLICK_INTERVAL;
        if (!clickTooFast) {
            lastClickTime = time;
        }
        return clickTooFast;
    }
}
