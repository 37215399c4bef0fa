package com.dortefen.mis.schedule.util;

import android.graphics.Color;

/**
 * Colour helpers of the schedule screens.
 */
public class ColorUtil {

    /** A colour as "#RRGGBB" (its alpha left out). */
    public static String int2Hex(int color) {
        return String.format("#%06X", 0xFFFFFF & color);
    }

    /** The colour with its alpha set to the given share (0 transparent, 1 opaque). */
    public static int getColorWithAlpha(float alpha, int baseColor) {
        int a = Math.min(255, Math.max(0, (int) (alpha * 255)));
        return Color.argb(a, Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor));
    }
}
