/*
 * Blank checks and digit grouping for the login pages' inputs.
 */
package com.dortefen.loginsdk.utils;

/**
 * String helpers of the login pages.
 */
public final class StringUtils2 {

    private StringUtils2() {
    }

    public static boolean isEmpty(String s) {
        // Whitespace-only text counts as empty, as trim removes it.
        return s == null || s.trim().length() == 0;
    }

    /** Puts separator before the given character positions, e.g. 138 0013 8000. */
    public static String formatWithSeparator(String text, String separator, int... positions) {
        if (text == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        // A separator goes before the character at each listed index, so positions 3 and 7 turn
        // 13800138000 into 138 0013 8000; an index at or past the length adds nothing, and a
        // repeated index adds the separator twice.
        for (int i = 0; i < text.length(); i++) {
            for (int position : positions) {
                if (i == position) {
                    builder.append(separator);
                }
            }
            builder.append(text.charAt(i));
        }
        return builder.toString();
    }
}
