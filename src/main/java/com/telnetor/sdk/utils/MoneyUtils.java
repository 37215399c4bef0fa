/*
 * Number helpers. subtract goes through BigDecimal.valueOf, which uses each double's shortest
 * decimal text, so binary rounding does not leak into the difference.
 */
package com.telnetor.sdk.utils;

import java.math.BigDecimal;

public class MoneyUtils {
    /** Exact decimal subtraction, so 0.3 - 0.1 gives 0.2. */
    public static double subtract(double a, double b) {
        return BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).doubleValue();
    }

    public static String format(String a, String b) {
        return a + b;
    }

    public static String format(int value) {
        return String.valueOf(value);
    }
}
