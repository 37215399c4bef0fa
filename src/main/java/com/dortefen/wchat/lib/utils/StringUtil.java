/*
 * Text helpers that don't throw on bad input: the parse methods trim, then parse, and give zero
 * for null, empty or malformed text; secondsToClockTime formats a duration.
 */
package com.dortefen.wchat.lib.utils;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Lenient number parsing (bad or empty text gives 0) and small text helpers.
 */
public class StringUtil {
    /**
     * A log-upload command typed as message text, "UPLOADLOG:tag:yyyyMMdd:yyyyMMdd".
     */
    private static final Pattern LOG_PATTERN = Pattern.compile("UPLOADLOG:[^:\\s]*:\\d{8}:\\d{8}");

    public static int parseInt(String value) {
        try {
            // On null, trim() throws NullPointerException, which this catch also takes, so null
            // gives 0 as well.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static long parseLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0L;
        }
    }

    public static float parseFloat(String value) {
        try {
            return Float.parseFloat(value.trim());
        } catch (Exception e) {
            return 0f;
        }
    }

    public static String replaceNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * 90 gives "01:30", 3700 gives "01:01:40".
     */
    public static String secondsToClockTime(int seconds) {
        // For 3700: h = 1, m = 100 / 60 = 1, s = 40.
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        // The hours field is shown only from one hour up, so 3599 gives "59:59" and 3600 gives
        // "01:00:00".
        if (h > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    public static Pattern getLogPattern() {
        return LOG_PATTERN;
    }
}
