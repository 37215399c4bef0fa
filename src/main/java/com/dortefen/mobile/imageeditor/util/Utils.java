/*
 * Converts dp to pixels with rounding and reads the screen size from the display metrics. closeAll
 * closes any number of streams, skips nulls, and prints each IOException instead of throwing it,
 * so one failed close does not stop the rest.
 */
package com.dortefen.mobile.imageeditor.util;

import android.content.Context;

import java.io.Closeable;
import java.io.IOException;

/**
 * Small helpers of the editor: dp to px, the screen size, closing streams quietly.
 */
public class Utils {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 6dp at density
        // 2.75 is 16.5 + 0.5 = 17.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static void closeAll(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable == null) {
                continue;
            }
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
