/*
 * Picks the largest unit, in steps of 1024 up to GB, that the count reaches and formats it with
 * two decimals in the default locale.
 */
package com.dortefen.mobile.base.common.utils;

import java.util.Locale;

/**
 * Byte counts as readable sizes.
 */
public class ConvertUtils {

    /**
     * E.g. 512 gives "512B", 1536 gives "1.50KB", 1048576 gives "1.00MB".
     */
    public static String byte2FitSize(long byteNum) {
        // A negative count gives a fixed message text instead of a size.
        if (byteNum < 0) {
            return "shouldn't be less than zero!";
        } else if (byteNum < 1024) {
            return String.format(Locale.getDefault(), "%dB", byteNum);
        } else if (byteNum < 1024 * 1024) {
            // 1024 itself gives 1.00KB.
            return String.format(Locale.getDefault(), "%.2fKB", byteNum / 1024.0);
        } else if (byteNum < 1024L * 1024 * 1024) {
            return String.format(Locale.getDefault(), "%.2fMB", byteNum / (1024.0 * 1024));
        }
        return String.format(Locale.getDefault(), "%.2fGB", byteNum / (1024.0 * 1024 * 1024));
    }
}
