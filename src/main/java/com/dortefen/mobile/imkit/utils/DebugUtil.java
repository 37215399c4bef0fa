/*
 * Returns true only when the build type equals "debug" exactly; null gives false.
 */
package com.dortefen.mobile.imkit.utils;

import com.dortefen.mobile.base.app.AppConstant;

public class DebugUtil {

    public static boolean isDebug() {
        return "debug".equals(AppConstant.BuildType);
    }

}
