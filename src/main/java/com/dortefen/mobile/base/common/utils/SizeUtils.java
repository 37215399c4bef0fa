/*
 * Converts between dp, sp and pixels with the display metrics of the given context. Adding 0.5
 * before the int cast rounds to the nearest pixel.
 */
package com.dortefen.mobile.base.common.utils;

import android.content.Context;

/**
 * Converts between dp, sp and pixels.
 */
public class SizeUtils {

    public static int dp2px(Context context, float dp) {
        // Example: density 2.75 and 10dp gives 27.5 + 0.5 = 28.0, so 28 px. For negative inputs
        // the cast truncates toward zero, so rounding differs there.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        // scaledDensity also includes the user's font-size setting, so the same sp can give more
        // pixels when larger text is chosen.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
