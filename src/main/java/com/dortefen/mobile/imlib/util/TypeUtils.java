/*
 * Parses strings into numbers, falling back to defaults, and unboxes Long arrays and lists into
 * primitive long arrays.
 */
package com.dortefen.mobile.imlib.util;

import android.text.TextUtils;

import java.util.List;

public class TypeUtils {

    public static long[] convert(Long[] objs) {
        // Null or empty input gives null, not an empty array.
        if (objs == null || objs.length <= 0)
            return null;
        long[] ids = new long[objs.length];
        for (int i = 0; i < objs.length; i++) {
            // A null element throws NullPointerException during unboxing.
            ids[i] = objs[i];
        }

        return ids;
    }

    public static boolean stringCanToLong(String strLong) {
        try {
            Long.parseLong(strLong);
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Returns -1 for null, empty or unparsable text, for example "12a".
     */
    public static int stringToInt(String strInt) {
        if (TextUtils.isEmpty(strInt)) {
            return -1;
        }

        try {
            return Integer.parseInt(strInt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static long stringToLong(String strLong) {
        // Parses twice, once to test and once to convert. Unparsable text, for example "abc",
        // gives 0.
        return stringCanToLong(strLong) ? Long.parseLong(strLong) : 0;
    }

    public static long[] convert(List<Long> objs) {
        if (objs == null || objs.size() <= 0)
            return null;
        long[] ids = new long[objs.size()];
        for (int i = 0; i < objs.size(); i++) {
            ids[i] = objs.get(i);
        }

        return ids;
    }
}
