package com.dortefen.mis.schedule.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and size helpers of the schedule screens.
 */
public class CalendarUtil {

    private static final String[] WEEKS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    public static int dipToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * Minutes from 00:00 of the stamp's own day.
     */
    public static int stampToMinute(long stamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(stamp);
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
    }

    public static String getDateFormat(String pattern, long stamp) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(stamp));
    }

    public static String formatDate(long stamp) {
        return getDateFormat("yyyy-MM-dd HH:mm", stamp);
    }

    /**
     * The stamp to the whole minute (seconds and millis cleared).
     */
    public static long formatDate2(long stamp) {
        return stamp - stamp % (60 * 1000L);
    }

    /**
     * The weekday of the stamp, e.g. " 周一".
     */
    public static String dateForWeeks(long stamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(stamp);
        return " " + WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * The stamp moved up to the next multiple of step minutes (seconds cleared); a stamp already on
     * the grid stays.
     */
    public static long getCloseMinuteDate(long stamp, int step) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(stamp);
        boolean exact = calendar.get(Calendar.SECOND) == 0 && calendar.get(Calendar.MILLISECOND) == 0;
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        int minute = calendar.get(Calendar.MINUTE);
        int rest = minute % step;
        if (rest != 0 || !exact) {
            calendar.add(Calendar.MINUTE, rest == 0 ? step : step - rest);
        }
        return calendar.getTimeInMillis();
    }

    /**
     * 00:00:00.000 of the stamp's day.
     */
    public static long formatStartStamp(long stamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(stamp);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 23:59:59 of the stamp's day.
     */
    public static long formatEndStamp(long stamp) {
        return formatStartStamp(stamp) + 24 * 60 * 60 * 1000L - 1000L;
    }

    /**
     * True when both stamps fall in the same minute (no change of time).
     */
    public static boolean diffTime(long first, long second) {
        return formatDate2(first) == formatDate2(second);
    }
}
