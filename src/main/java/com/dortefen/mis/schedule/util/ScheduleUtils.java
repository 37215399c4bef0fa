/*
 * Calendar-based date helpers for a schedule feature: they cut timestamps to local midnight, find
 * week and month starts, merge a date with a time of day, and build display strings for timed and
 * all-day schedule ranges. The two range formatters get weekday names from ScheduleTimeUtils, pick
 * a pattern with or without the year through isShowYear, and render it with getFormatDate. The
 * class also offers a list deep copy done by a serialization round trip and a reader for a text
 * asset. Every method is static, and the only shared state is the Gson and formatter constants.
 */
package com.dortefen.mis.schedule.util;

import android.content.Context;

import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Description: 日程相关工具类
 */

public class ScheduleUtils {
    public static final Gson gson = new Gson();
    public static final SimpleDateFormat SDF_YM = new SimpleDateFormat("yyyy年M月", Locale.CHINA);
    public static final SimpleDateFormat SDF_MD = new SimpleDateFormat("M月d日", Locale.CHINA);
    public static final SimpleDateFormat SDF_YMD = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static final SimpleDateFormat SDF_HM = new SimpleDateFormat("HH:mm", Locale.CHINA);
    public static final SimpleDateFormat SDF_MDHM = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);
    public static final SimpleDateFormat SDF_YMDHM = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);

    /**
     * Pattern strings for getFormatDate, which builds a new SimpleDateFormat from the pattern on
     * every call.
     */
    public static final String DEFAULT = "yyyy-MM-dd HH:mm:ss";
    public static final String YYYY = "yyyy";
    public static final String MY_FORMAT_2 = "yyyy年M月d日";
    public static final String HM = "HH:mm";
    public static final String MY_FORMAT_1 = "M月d日";
    /**
     * Milliseconds in 24 hours (24 × 60 × 60 × 1000).
     */
    public static final long ONE_DAY = 86400000;

    /**
     * 获取时间戳对应天的0点时刻Calendar
     */
    public static Calendar changeZeroTime(long timeStamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        // A non-positive timestamp leaves the calendar cleared, so the method returns midnight of
        // the epoch's start day in the default time zone instead of failing.
        if (timeStamp > 0) {
            calendar.setTimeInMillis(timeStamp);
        }
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * 获取时间戳对应周的第一天
     */
    public static long getFirstDayOfWeek(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Sunday first steps back one day, so a Sunday is counted in the week that precedes it.
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            calendar.add(Calendar.DATE, -1);
        }
        // When getFirstDayOfWeek() is SUNDAY (1), a Wednesday (4) moves by 1 − 4 + 1 = −2 to
        // Monday, and a Sunday, already moved back to Saturday (7), moves by 1 − 7 + 1 = −5 to
        // Monday. The time of day is kept, and the result depends on the locale's first weekday
        // because this calendar never sets it.
        calendar.add(Calendar.DATE,
                calendar.getFirstDayOfWeek() - calendar.get(Calendar.DAY_OF_WEEK) + 1);
        return calendar.getTimeInMillis();
    }

    /**
     * 判断两个时间的指定字段是否相同
     */
    public static boolean judgeDateSame(long time1, long time2, int calendarType) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.clear();
        calendar1.setTimeInMillis(time1);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.clear();
        calendar2.setTimeInMillis(time2);

        // Only the single given field is compared, so MONTH matches the same month in different
        // years. Pass YEAR and DAY_OF_YEAR separately to test for the same day.
        return calendar1.get(calendarType) == calendar2.get(calendarType);
    }

    /**
     * 获取毫秒数对应天的0点时刻
     */
    public static long getZeroTime(long timeMills) {
        if (timeMills > 0) {
            Calendar cal = Calendar.getInstance();
            cal.clear();
            cal.setFirstDayOfWeek(Calendar.MONDAY);
            cal.setTimeInMillis(timeMills);
            cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), 0, 0,
                    0);
            cal.set(Calendar.MILLISECOND, 0);

            return cal.getTimeInMillis();
        }
        // Returns 0 for zero or negative input, whereas changeZeroTime returns a calendar in that
        // case.
        return 0;
    }

    /**
     * 拼接日期和时间，得到该日期对应的时间戳
     *
     * @param date 时间戳
     * @param time 时间戳
     */
    public static long jointTime(long date, long time) {
        Calendar timeCalendar = Calendar.getInstance();
        timeCalendar.clear();
        timeCalendar.setFirstDayOfWeek(Calendar.MONDAY);
        timeCalendar.setTimeInMillis(time);

        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.clear();
        dateCalendar.setFirstDayOfWeek(Calendar.MONDAY);
        dateCalendar.setTimeInMillis(date);

        // The three-argument set replaces only year, month and day, so the hour, minute and second
        // of `time` stay. For example, a date at 09:00 joined with a time of 14:30:15.250 gives
        // that date at 14:30:15.000.
        timeCalendar.set(dateCalendar.get(Calendar.YEAR), dateCalendar.get(Calendar.MONTH),
                dateCalendar.get(Calendar.DATE));
        timeCalendar.set(Calendar.MILLISECOND, 0);

        return timeCalendar.getTimeInMillis();
    }

    /**
     * 深拷贝
     */
    public static <T> List<T> deepCopy(List<T> src) throws IOException, ClassNotFoundException {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(byteOut);
        out.writeObject(src);
        ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
        ObjectInputStream in = new ObjectInputStream(byteIn);
        return (List<T>) in.readObject();
    }

    /**
     * Turns Calendar's DAY_OF_WEEK numbering (SUNDAY = 1 … SATURDAY = 7) into Monday-first
     * numbering: MONDAY 2 becomes 1, and SUNDAY 1 becomes 0 and then 7.
     */
    public static int DayOfWeekTransform(int day) {
        day = day - 1;
        if (day == 0){
            day = 7;
        }
        return day;
    }

    /**
     * 获取月初
     */
    public static Calendar getFirstDayOfMonth(Calendar calendar) {
        Calendar firstDayOfMonth = Calendar.getInstance();
        firstDayOfMonth.clear();
        // Returns a new calendar and leaves the argument untouched. Seconds and milliseconds are
        // zero, so the result is 00:00:00.000 on day 1 of that month.
        firstDayOfMonth
                .set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1, 0, 0);
        firstDayOfMonth.set(Calendar.MILLISECOND, 0);
        return firstDayOfMonth;
    }

    /**
     * 根据日期和格式，获取格式化后的时间
     */
    public static String getFormatDate(Date date, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        return sdf.format(date);
    }

    /**
     * 普通日程时间格式化
     */
    public static String formatNormalScheduleTime(Date startTime, Date endTime) {
        String dayOfWeek = ScheduleTimeUtils.getWeekDay(startTime.getTime());
        String dayOfAnotherWeek = ScheduleTimeUtils.getWeekDay(endTime.getTime());
        // Two times count as the same day when their ScheduleTimeUtils.stampToDay strings are
        // equal.
        boolean isSameDay = ScheduleTimeUtils
                .stampToDay(startTime.getTime())
                .equals(ScheduleTimeUtils.stampToDay(endTime.getTime()));

        if (isSameDay) {
            String day;
            String time = getFormatDate(startTime, HM) + "-" + getFormatDate(endTime, HM);
            if (isShowYear(startTime, endTime)) {
                day = getFormatDate(startTime, MY_FORMAT_2);
            } else {
                day = getFormatDate(startTime, MY_FORMAT_1);
            }
            // The single-day form is date, then the weekday in full-width parentheses, then
            // "HH:mm-HH:mm".
            return day + "（" + dayOfWeek + "）" + time;
        } else {
            String startDay, endDay;
            if (isShowYear(startTime, endTime)) {
                // Here endDay holds the start date and startDay holds the end date. The return
                // below puts endDay first, so the output still runs from start to end.
                startDay = getFormatDate(endTime, MY_FORMAT_2);
                endDay = getFormatDate(startTime, MY_FORMAT_2);
            } else {
                startDay = getFormatDate(endTime, MY_FORMAT_1);
                endDay = getFormatDate(startTime, MY_FORMAT_1);
            }

            String startTimeStr = getFormatDate(startTime, HM);
            String endTimeStr = getFormatDate(endTime, HM);
            // A multi-day range prints the start date and time, then " - " and a newline, then the
            // end date, its weekday and the end time.
            return endDay + "（" + dayOfWeek + "）"
                    + startTimeStr + " - " + "\n" + startDay + "（"
                    + dayOfAnotherWeek + "）" + endTimeStr;
        }
    }

    /**
     * 全天行程日期格式化
     */
    public static String formatAllDayScheduleTime(Date startTime, Date endTime) {
        String dayOfWeek = ScheduleTimeUtils.getWeekDay(startTime.getTime());
        String dayOfAnotherWeek = ScheduleTimeUtils.getWeekDay(endTime.getTime());

        String startDay, endDay;
        boolean isShowYear = isShowYear(startTime, endTime);
        if (isShowYear) {
            startDay = getFormatDate(startTime, MY_FORMAT_2);
            endDay = getFormatDate(endTime, MY_FORMAT_2);
        } else {
            startDay = getFormatDate(startTime, MY_FORMAT_1);
            endDay = getFormatDate(endTime, MY_FORMAT_1);
        }

        // The dates are compared as formatted strings. When the year is hidden, both dates lie in
        // the current year, so matching strings mean the same calendar day.
        if (startDay.equals(endDay)) {
            return startDay + "（" + dayOfWeek + "）";
        } else {
            // A line break goes between the two dates only when years are shown and the text is
            // longer.
            if (isShowYear) {
                return startDay + "（" + dayOfWeek + "）- \n" + endDay + "（" + dayOfAnotherWeek + "）";
            }
            return startDay + "（" + dayOfWeek + "）- " + endDay + "（" + dayOfAnotherWeek + "）";
        }
    }

    /**
     * True unless both dates fall in the year the current clock shows, so a range that crosses
     * into the next year shows the year on both ends.
     */
    private static boolean isShowYear(Date startTime, Date endTime) {
        Calendar instance = Calendar.getInstance();
        int currentYear = instance.get(Calendar.YEAR);
        instance.setTime(startTime);
        int startTimeYear = instance.get(Calendar.YEAR);
        instance.setTime(endTime);
        int endTimeYear = instance.get(Calendar.YEAR);

        return !(currentYear == startTimeYear && currentYear == endTimeYear);

    }

    /**
     * Reads the asset "data.txt" into a buffer sized by available(), decodes it as UTF-8, and
     * returns null after logging any IOException. The try-with-resources closes the stream in both
     * cases.
     */
    public static String zhuan(Context context) {
        try (InputStream inputStream = context.getAssets().open("data.txt")) {
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            return new String(buffer, "utf8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
