/*
 * Turns millisecond timestamps and Calendar pairs into display strings for chat lists, message
 * items, search results and calendar ranges. The relative formatters getTime, getTimeChatList and
 * getTimeInDay each test a timestamp against three boundaries: the start of today, the start of
 * yesterday and the start of the day one week ago. Each returns the format for the first boundary
 * the timestamp falls after. getStartTimeOfDay and isSameWeek reuse one static Calendar, and every
 * formatter is a static SimpleDateFormat shared by all callers. getCalendarTimeInfo picks one of
 * the package-level range formatters by comparing the two calendars' days and years.
 */
package com.dortefen.mobile.imkit.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ChatDateUtils {
    private final static int ONE_DAY_MILLIS = 1000 * 60 * 60 * 24;
    /**
     * 604,800,000 ms, which still fits in an int, whose limit is about 2.147 billion.
     */
    private final static int ONE_WEEK_MILLIS = ONE_DAY_MILLIS * 7;
    private final static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private final static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    private final static SimpleDateFormat weekTimeFormat = new SimpleDateFormat("EEEE  HH:mm", Locale.getDefault());
    private final static SimpleDateFormat weekFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
    private final static SimpleDateFormat monthDayWeekFormat = new SimpleDateFormat("MM月dd日 (E)", Locale.getDefault());
    private final static SimpleDateFormat monthDayWeekTimeFormat = new SimpleDateFormat("MM月dd日 (E) HH:mm", Locale.getDefault());
    private final static SimpleDateFormat yearMonthDayWeekTimeFormat = new SimpleDateFormat("yyyy年MM月dd日 (E) HH:mm", Locale.getDefault());
    /**
     * a is the AM/PM marker and K the 0-11 hour, so 14:05:09 on 3 March prints as 03-03 PM2:05:09
     * in an English locale.
     */
    private final static SimpleDateFormat chatItemFormat = new SimpleDateFormat("MM-dd aK:mm:ss", Locale.getDefault());
    private final static SimpleDateFormat searchFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
    /**
     * Mutated by isSameWeek and getStartTimeOfDay; each call sets the time before reading it, but
     * the first day of week set by isSameWeek stays on this instance.
     */
    private final static Calendar sharedCalendar = Calendar.getInstance();

    static String formatMonthDayWeek(Calendar calendar) {
        return monthDayWeekFormat.format(calendar.getTime()) + "";
    }

    static String formatAcrossDays(Calendar c1, Calendar c2) {
        return yearMonthDayWeekTimeFormat.format(c1.getTime()) + "-" + yearMonthDayWeekTimeFormat.format(c2.getTime());
    }

    static String formatSameDay(Calendar c1, Calendar c2) {
        return monthDayWeekFormat.format(c1.getTime()) + " " + timeFormat.format(c1.getTime()) + "-" + timeFormat.format(c2.getTime());
    }

    static String formatSameYear(Calendar c1, Calendar c2) {
        return monthDayWeekTimeFormat.format(c1.getTime()) + "-" + monthDayWeekTimeFormat.format(c2.getTime());
    }

    /**
     * Week numbers are computed with Monday as the first day of the week, and only WEEK_OF_YEAR is
     * compared.
     */
    private static boolean isSameWeek(long date1, long date2) {
        Calendar calendar = ChatDateUtils.sharedCalendar;
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.setTimeInMillis(date1);
        int week1 = calendar.get(Calendar.WEEK_OF_YEAR);

        calendar.setTimeInMillis(date2);
        int week2 = calendar.get(Calendar.WEEK_OF_YEAR);
        return week1 == week2;
    }

    public static String getCalendarTimeInfo(long createDate, long endDate) {
        String calendarTime = "";
        try {
            Calendar c1 = Calendar.getInstance();
            c1.setTimeInMillis(createDate);
            Calendar c2 = Calendar.getInstance();
            c2.setTimeInMillis(endDate);

            // Checked first because an all-day range from 00:00 to 23:59 also satisfies isSameDay
            // and would otherwise get the same-day range format.
            if (isAccrossDay(c1, c2)) {
                calendarTime = formatMonthDayWeek(c1); //跨天
            } else {
                if (isSameDay(c1, c2)) {
                    calendarTime = formatSameDay(c1, c2); //同一天
                } else if (isSameYear(c1, c2)) {
                    calendarTime = formatSameYear(c1, c2); //同一年
                } else {
                    calendarTime = formatAcrossDays(c1, c2); //跨年
                }

            }
        } catch (Exception e) {
            // Any failure is printed and the empty initial string is returned.
            e.printStackTrace();
        }
        return calendarTime;

    }

    public static String getChatItemTimeInfo(long millis) {
        return chatItemFormat.format(millis);
    }

    public static String getSimpleTime(long millis) {
        return dateFormat.format(millis);
    }

    /**
     * 获取时间戳所在天的开始时间戳
     */
    public static long getStartTimeOfDay(long timesmap) {
        // Truncates to local midnight in the default time zone; e.g. 15:42:10.500 on a given day
        // gives that day's 00:00:00.000.
        Calendar calendar = ChatDateUtils.sharedCalendar;
        calendar.setTimeInMillis(timesmap);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 消息时间距离现在的时间差
     */
    public static String getTime(long beginTime) {
        // Each offset test is strict, so a message at exactly midnight falls into the next, older
        // bucket. Example: with now at Wednesday 10:00, Wednesday 08:00 gives HH:mm and Tuesday
        // 15:00 gives the yesterday label with the time. The previous Thursday gives the weekday
        // and time. Anything at or before the previous Wednesday 00:00 gives the full date and
        // time.
        long now = System.currentTimeMillis();
        long offset = beginTime - getStartTimeOfDay(now);
        if (offset > 0) {
            //今天
            return timeFormat.format(beginTime);
        }
        // Subtracting a fixed 24 hours and then truncating yields the start of yesterday.
        offset = beginTime - getStartTimeOfDay(now - ONE_DAY_MILLIS);
        if (offset > 0) {
            //昨天
            return "昨天" + "  " + timeFormat.format(beginTime);
        }
        offset = beginTime - getStartTimeOfDay(now - ONE_WEEK_MILLIS);
        if (offset > 0) {//一周内
            return weekTimeFormat.format(beginTime);
        }

        return dateTimeFormat.format(beginTime);
    }

    public static String getTimeChatList(long beginTime) {
        // Same three boundaries as getTime, but the older buckets drop the time: the yesterday
        // label alone, then the weekday name, then yyyy-MM-dd.
        long now = System.currentTimeMillis();
        long offset = beginTime - getStartTimeOfDay(now);
        if (offset > 0) {
            //今天
            return timeFormat.format(beginTime);
        }
        offset = beginTime - getStartTimeOfDay(now - ONE_DAY_MILLIS);
        if (offset > 0) {
            //昨天
            return "昨天";
        }
        offset = beginTime - getStartTimeOfDay(now - ONE_WEEK_MILLIS);
        if (offset > 0) {//一周内
            return weekFormat.format(beginTime);
        }

        return dateFormat.format(beginTime);
    }

    public static String getTimeInDay(long beginTime) {
        // Same boundaries as getTime, with a today or yesterday label put before the time;
        // timestamps older than a week fall back to HH:mm alone.
        long now = System.currentTimeMillis();
        long offset = beginTime - getStartTimeOfDay(now);
        if (offset > 0) {
            //今天
            return "今天" + timeFormat.format(beginTime);
        }
        offset = beginTime - getStartTimeOfDay(now - ONE_DAY_MILLIS);
        if (offset > 0) {
            //昨天
            return "昨天" + timeFormat.format(beginTime);
        }
        offset = beginTime - getStartTimeOfDay(now - ONE_WEEK_MILLIS);
        if (offset > 0) {//一周内
            return weekTimeFormat.format(beginTime);
        }
        return timeFormat.format(beginTime);
    }

    public static boolean isAccrossDay(Calendar c1, Calendar c2) {
        // True when both calendars fall on the same day and the range runs from 00:00 to 23:59, so
        // that it covers the whole day; seconds are ignored.
        return isSameDay(c1, c2) && c1.get(Calendar.HOUR_OF_DAY) == 0 && c1.get(Calendar.MINUTE) == 0 && c2.get(Calendar.HOUR_OF_DAY) == 23 && c2.get(Calendar.MINUTE) == 59;
    }

    public static boolean isSameDay(Calendar c1, Calendar c2) {
        // Compares year and day of year, so the same date in different years is not the same day.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isSameYear(Calendar c1, Calendar c2) {
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR);
    }

    public static String getTimeSearchChatList(long millis) {
        // A zero timestamp is treated as absent and yields an empty string.
        if (millis == 0) {
            return "";
        }
        return searchFormat.format(millis);
    }

    public static boolean isCloseEnough(long now, long current) {
        // True only when current is at or before now and less than 10 minutes (600,000 ms)
        // earlier; e.g. now 1,000,000 and current 700,000 give a diff of 300,000, so the result is
        // true.
        long diff = now - current;
        return diff < 1000 * 60 * 10 && diff >= 0;
    }

    public static boolean isCloseEnough2(long now, long current) {
        // Uses the absolute difference with an inclusive 10-minute bound, so current may lie on
        // either side of now; a diff of exactly 600,000 still returns true.
        long diff = now - current;
        if (diff < 0) {
            diff = -diff;
        }
        return diff <= 1000 * 60 * 10 && diff >= 0;
    }
}
