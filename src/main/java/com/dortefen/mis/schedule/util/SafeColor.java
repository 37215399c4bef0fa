package com.dortefen.mis.schedule.util;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * Colour text of schedules and books to a colour: a missing colour is the schedule red
 * (#F74C31), a missing "#" is added, and text that is still no colour throws as
 * Color.parseColor does.
 */
public class SafeColor {

    public static final String DEFAULT_COLOR = "#F74C31";

    public static int parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return Color.parseColor(DEFAULT_COLOR);
        }
        String text = color.trim();
        return Color.parseColor(text.startsWith("#") ? text : "#" + text);
    }
}
