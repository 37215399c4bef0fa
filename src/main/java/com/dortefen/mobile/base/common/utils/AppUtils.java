/*
 * Reads the app's version from the package manager and decides from the running process list
 * whether the app is in the foreground.
 */
package com.dortefen.mobile.base.common.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.dortefen.mobile.base.app.BaseApplication;

import java.util.List;

/**
 * The app's version and state.
 */
public class AppUtils {

    public static Application getApplication() {
        return (Application) BaseApplication.getAppContext();
    }

    /**
     * Any lookup failure gives null, which the version getters turn into -1 and an empty name.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? -1 : info.versionCode;
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * True when no process of this app runs in the foreground.
     */
    public static boolean isAppBackground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        // With no activity manager or no process list, the app counts as background.
        if (processes == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process named exactly as the package is checked; if none matches, the app
            // counts as background.
            if (process.processName.equals(context.getPackageName())) {
                // Any importance other than foreground, such as visible, counts as background.
                return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return true;
    }
}
