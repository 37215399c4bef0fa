package com.dortefen.mis.schedule.util;

import android.app.Activity;

import com.dortefen.mobile.base.app.util.StatusBarUtil;

/**
 * The status bar of the schedule screens in a colour value (the app's StatusBarUtil takes a colour
 * resource): transparent or filled with the colour, with dark or light icons.
 */
public class StatusBarUtils {

    public static void setStatusColor(Activity activity, boolean translucent, boolean darkText, int color) {
        if (translucent) {
            StatusBarUtil.transparencyBar(activity);
        } else {
            StatusBarUtil.setStatusBarColor(activity, color);
        }
        StatusBarUtil.setStatusBar(activity, darkText);
    }
}
