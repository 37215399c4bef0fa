/*
 * Gives screen size and system bar heights in pixels and converts between dp and pixels with the
 * display density.
 */
package com.dortefen.mobile.base.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen and system bar sizes in pixels.
 */
public class DisplayUtil {

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        return getDimensionByName(context.getResources(), "status_bar_height");
    }

    public static int getNavBarHeight(Context context) {
        return getDimensionByName(context.getResources(), "navigation_bar_height");
    }

    /**
     * Looks up the framework dimension by name; the result is 0 when the system defines none.
     */
    private static int getDimensionByName(Resources res, String name) {
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to nearest for positive values: 10dp at density 2.75
        // is 27.5, which gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        // Same rounding the other way: 28px at density 2.75 is about 10.18, which gives 10.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
