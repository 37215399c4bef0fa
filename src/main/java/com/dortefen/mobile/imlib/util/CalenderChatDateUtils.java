/*
 * Turns a calendar event's start and end millis into a display string, picking the form by how the
 * two times relate. getCalendarTimeInfo checks in order: an all-day event shows only its date; a
 * same-day event shows the date once plus both clock times; a same-year range shows month, day,
 * weekday and time for both ends; anything else adds the year. The four formatters are shared
 * static instances built with the default locale when the class loads.
 */
package com.dortefen.mobile.imlib.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CalenderChatDateUtils {

    /**
     * The four patterns are time only, month-day-weekday, that plus time, and that plus a year
     * prefix; "E" gives the locale's weekday name.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日 (E)", Locale.getDefault());
    private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("MM月dd日 (E) HH:mm", Locale.getDefault());
    private static final SimpleDateFormat fullDateTimeFormat = new SimpleDateFormat("yyyy年MM月dd日 (E) HH:mm", Locale.getDefault());

    /**
     * Date and weekday only, with no time.
     */
    static String formatDate(Calendar start) {
        String result = "";
        Date startDate = start.getTime();
        result += dateFormat.format(startDate);
        return result;
    }

    static String formatFullRange(Calendar start, Calendar end) {
        Date startDate = start.getTime();
        Date endDate = end.getTime();
        return fullDateTimeFormat.format(startDate) + "-" + fullDateTimeFormat.format(endDate);
    }

    /**
     * Produces the date once, then "start-end" clock times, e.g. "MM月dd日 (E) 09:00-10:30".
     */
    static String formatSameDayRange(Calendar start, Calendar end) {
        Date startDate = start.getTime();
        Date endDate = end.getTime();
        String result = "";
        result += dateFormat.format(startDate) + " ";

        result += timeFormat.format(start.getTime());
        result += "-";
        result += timeFormat.format(end.getTime());
        return result;
    }

    static String formatSameYearRange(Calendar start, Calendar end) {
        Date startDate = start.getTime();
        Date endDate = end.getTime();
        return dateTimeFormat.format(startDate) + "-" + dateTimeFormat.format(endDate);
    }

    /**
     * Both calendars use the default time zone through Calendar.getInstance. Any exception is
     * printed and "" is returned, because each branch assigns and returns in the same step.
     */
    public static String getCalendarTimeInfo(long startTimeDate, long endTimeDate) {

        String result = "";

        try {

            Calendar startTime = Calendar.getInstance();
            startTime.setTimeInMillis(startTimeDate);

            Calendar endTime = Calendar.getInstance();
            endTime.setTimeInMillis(endTimeDate);

            // The all-day test must come before isSameDay, since an all-day event also passes
            // isSameDay and would otherwise be shown as 00:00-23:59.
            if (isAccrossDay(startTime, endTime)) {
                result += formatDate(startTime);
                return result;
            }

            if (isSameDay(startTime, endTime)) {
                // 24小时内
                result = formatSameDayRange(startTime, endTime);
                return result;
            }

            // Reached only when the two times fall on different calendar days.
            if (isSameYear(startTime, endTime)) {
                result = formatSameYearRange(startTime, endTime);
                return result;
            }
            result = formatFullRange(startTime, endTime);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 是否跨天
     */
    public static boolean isAccrossDay(Calendar startTime, Calendar endTime) {
        // True only for an event that starts at 00:00 and ends at 23:59 on the same calendar day,
        // with seconds ignored. For example, 00:00 to 23:59:30 qualifies, while 00:00 to 00:00 the
        // next day does not.
        if (isSameDay(startTime, endTime)
                && startTime.get(Calendar.HOUR_OF_DAY) == 0
                && startTime.get(Calendar.MINUTE) == 0
                && endTime.get(Calendar.HOUR_OF_DAY) == 23
                && endTime.get(Calendar.MINUTE) == 59) {
            return true;
        }
        return false;
    }

    /**
     * 是否为一天
     */
    public static boolean isSameDay(Calendar startTime, Calendar endTime) {
        // Compares year and day-of-year, so Dec 31 and the following Jan 1 count as different days
        // even though they are adjacent.
        if (startTime.get(Calendar.YEAR) == endTime.get(Calendar.YEAR)
                && startTime.get(Calendar.DAY_OF_YEAR) == endTime.get(Calendar.DAY_OF_YEAR)) {
            return true;
        }
        return false;
    }

    /**
     * 是否为同一年
     */
    public static boolean isSameYear(Calendar startTime, Calendar endTime) {
        if (startTime.get(Calendar.YEAR) == endTime.get(Calendar.YEAR)) {
            return true;
        }
        return false;
    }


}
