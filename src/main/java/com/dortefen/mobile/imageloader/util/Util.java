package com.dortefen.mobile.imageloader.util;

public class Util {
    /**
     * Returns true if width and height are both &gt; 0.
     *
     * @param width The width in pixels.
     * @param height The height in pixels.
     */
    public static boolean isValidDimensions(int width, int height) {
        // Zero and any negative value fail, including the -1 "no override" default.
        return isPositive(width) && isPositive(height);
    }

    private static boolean isPositive(int value) {
        return value > 0;
    }
}
