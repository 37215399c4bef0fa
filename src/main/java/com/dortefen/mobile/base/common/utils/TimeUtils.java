/*
 * Reads the hour from a date, and formats the current moment with a format the caller supplies.
 */
package com.dortefen.mobile.base.common.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Clock helpers.
 */
public class TimeUtils {

    /**
     * The hour of the day (0-23) of the date.
     */
    public static int getCurrentHour(Date date) {
        // Calendar.getInstance() uses the device's default time zone, so the same Date can give
        // different hours in different zones; for example 13:45 local time gives 13.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public static String getCurTimeString(SimpleDateFormat format) {
        // The current time is read at the moment of the call; the pattern and time zone come
        // entirely from the given format.
        return format.format(new Date());
    }
}
