/*
 * Converts dp to pixels with the screen density, rounding positive results to the nearest pixel.
 */
package com.telnetor.sdk.base.utils;

import android.content.Context;

public class DensityUtil {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
