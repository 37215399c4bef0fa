/*
 * Reports the app as backgrounded when BaseApplication's app count is zero or less.
 */
package com.dortefen.mobile.imkit.utils;

import com.dortefen.mobile.base.app.BaseApplication;

public class BackgroundUtil {

    private static boolean isForeground() {
        return BaseApplication.getAppCount() > 0;
    }

    public static boolean isBackground() {
        return !isForeground();
    }
}
