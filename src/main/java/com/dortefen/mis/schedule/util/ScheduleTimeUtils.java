/*
 * Formats, parses and compares schedule timestamps in the default time zone, and gives
 * day-boundary helpers to the schedule code. Most methods take milliseconds, but zeroFromHour and
 * stampToCalendar also accept a 10-digit seconds value and scale it. String overloads parse a
 * decimal millisecond string and return "" for null or empty input. nowDayStartTime and
 * nowDayEndTime are shared static state that callers set and read; nothing here computes them.
 */
package com.dortefen.mis.schedule.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ScheduleTimeUtils {
    /**
     * Action keys for getTimeLab, matched with equals.
     */
    public static String RETURN_DAY = "DAY";
    public static String RETURN_MONTH = "MONTH";
    public static String RETURN_YEAR = "YEAR";

    public static int NORMAL_SCHEDULE = 0;
    public static int THAT_SCHEDULE = 1;
    public static int ALL_SCHEDULE = 2;

    /**
     * Indexed by Calendar.DAY_OF_WEEK - 1, because that field counts Sunday as 1.
     */
    public static String[] weekDays = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    public static String getWeekDay(long time) {
        Calendar calendar = zeroFromHour(time);
        return weekDays[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    private static Calendar zeroFromHour(long time) {
        Calendar calendar = Calendar.getInstance();
        // A 10-digit value is treated as seconds and multiplied by 1000; a value of any other
        // length is used as milliseconds.
        if (Long.toString(time).length() == 10) time *= 1000;
        calendar.setTimeInMillis(time);
        zeroFromHour(calendar);

        return calendar;
    }

    private static void zeroFromHour(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Compares "yyyy-MM-dd" strings, so two stamps on the same local date match however many hours
     * apart they are.
     */
    public static boolean isSameDay(long time1, long time2) {
        String day1 = stampToDay(time1);
        String day2 = stampToDay(time2);
        return day1.equals(day2);
    }

    /**
     * Hours 0–11 give the morning label and 12–23 the afternoon label; null gives "".
     */
    public static String calToAmPm(Calendar calendar) {
        if (calendar == null) {
            return "";
        }
        String amPm = "";
        if (calendar.get(Calendar.HOUR_OF_DAY)  < 12) {
            amPm = "上午";
        } else {
            amPm = "下午";
        }
        return amPm;
    }
    public static String calToHMTime(Calendar calendar) {
        if (calendar == null) {
            return "";
        }
        // Pads hours and minutes to two digits, so 9:05 prints "09:05".
        String resultHours = calendar.get(Calendar.HOUR_OF_DAY) + "";
        if (resultHours.length() < 2) {
            resultHours = "0" + resultHours;
        }
        String resultMinutes = calendar.get(Calendar.MINUTE) + "";
        if (resultMinutes.length() < 2) {
            resultMinutes = "0" + resultMinutes;
        }
        return resultHours + ":" + resultMinutes;
    }

    public static String calToDay(Calendar calendar) {
        if (calendar == null) {
            return "";
        }
        String year = calendar.get(Calendar.YEAR) + "";
        // Calendar.MONTH is zero-based, hence the +1; month and day are not padded.
        String month = calendar.get(Calendar.MONTH) + 1  + "";
        String day = calendar.get(Calendar.DAY_OF_MONTH) + "";
        return year + "年" + month + "月" + day + "日";
    }

    public static Calendar stampToCalendar(long nowTimeStamp) {
        Calendar temp = Calendar.getInstance();
        temp.setTimeInMillis(completMilliseconds(nowTimeStamp));
        return temp;
    }

    private static long completMilliseconds(long nowTimeStamp) {
        if (Long.toString(nowTimeStamp).length() == 10) {
            nowTimeStamp = nowTimeStamp * 1000;
        }
        return nowTimeStamp;
    }

    /**
     * Returns the last millisecond, 23:59:59.999, of timeStamp's local day.
     */
    public static long getEndTimeStamp(long timeStamp) {

        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(timeStamp);
        instance.set(Calendar.HOUR_OF_DAY, 23);
        instance.set(Calendar.MINUTE, 59);
        instance.set(Calendar.SECOND, 59);
        instance.set(Calendar.MILLISECOND, 999);
        return instance.getTimeInMillis();

    }

    public static long getNowDayEndTime() {
        return nowDayEndTime;
    }

    public static void setNowDayEndTime(long nowDayEndTime) {
        ScheduleTimeUtils.nowDayEndTime = nowDayEndTime;
    }

    public static long getNowDayStartTime() {
        return nowDayStartTime;
    }

    public static void setNowDayStartTime(long nowDayStartTime) {
        ScheduleTimeUtils.nowDayStartTime = nowDayStartTime;
    }

    /**
     * Static longs start at 0, so the getters return 0 until a setter runs.
     */
    public static long nowDayEndTime;
    public static long nowDayStartTime;

    /**
     * Midnight of timeStamp's local day, returned as a decimal millisecond string.
     */
    public static String getZeroTimeStamp(long timeStamp) {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(timeStamp);
        instance.set(Calendar.HOUR_OF_DAY, 0);
        instance.set(Calendar.MINUTE, 0);
        instance.set(Calendar.SECOND, 0);
        instance.set(Calendar.MILLISECOND, 0);
        return "" + instance.getTimeInMillis();
    }

    public static long getTodayTimeStamp() {
        Calendar instance = Calendar.getInstance();
        instance.set(Calendar.HOUR_OF_DAY, 0);
        instance.set(Calendar.MINUTE, 0);
        instance.set(Calendar.SECOND, 0);
        instance.set(Calendar.MILLISECOND, 0);
        return instance.getTimeInMillis();
    }

    public static String getTodayTimeStampStr() {
        return String.valueOf(getTodayTimeStamp());
    }

    /**
     * A null or empty string gives "", and a non-numeric string throws NumberFormatException from
     * Long.parseLong.
     */
    public static String stampToMonthStick(String timeStamp) {
        if (TextUtils.isEmpty(timeStamp)) {
            return "";
        }
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy年MM月", Locale.CHINA);
        return sdr.format(new Date(Long.parseLong(timeStamp)));
    }

    public static String stampToMonthStick(long timeStamp) {
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy年MM月", Locale.CHINA);
        return sdr.format(new Date(timeStamp));
    }

    public static String getNowMonthStick() {
        return stampToMonthStick(System.currentTimeMillis());
    }

    public static String stampToMonth(String timeStamp) {
        if (TextUtils.isEmpty(timeStamp)) {
            return "";
        }
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
        return sdr.format(new Date(Long.parseLong(timeStamp)));
    }

    public static String stampToMonth(long timeStamp) {
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
        return sdr.format(new Date(timeStamp));
    }

    public static String getNowMonth() {
        return stampToMonth(System.currentTimeMillis());
    }


    public static String stampToDay(String timeStamp) {
        if (TextUtils.isEmpty(timeStamp)) {
            return "";
        }
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return sdr.format(new Date(Long.parseLong(timeStamp)));
    }

    public static String stampToDay(long timeStamp) {
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return sdr.format(new Date(timeStamp));
    }

    public static String getNowDay() {
        return stampToDay(System.currentTimeMillis());
    }


    public static String stampToSimpleTime(String timeStamp) {
        if (TextUtils.isEmpty(timeStamp)) {
            return "";
        }
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        return sdr.format(new Date(Long.parseLong(timeStamp)));
    }

    public static String stampToSimpleTime(long timeStamp) {
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        return sdr.format(new Date(timeStamp));
    }

    /**
     * Parses "yyyy-MM-dd HH:mm". An empty input gives 0, and a parse failure returns the time of
     * the call because newDate keeps its initial value.
     */
    public static long timeDayToStamp(String dayTime) {
        if (TextUtils.isEmpty(dayTime)) {
            return 0;
        }
        Date newDate = new Date();
        try {
            SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            newDate = sdr.parse(dayTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return newDate.getTime();
    }


    /**
     * Splits a "yyyy-MM-dd ..." string and parses one part: RETURN_MONTH on "yyyy-05-07 10:00"
     * gives 5. An unknown action gives 0.
     */
    public static int getTimeLab(String dayTime, String action) {
        int timeStamp = 0;
        String dayTimeDetail[] = dayTime.split(" ");
        String onleyDay = dayTimeDetail[0];
        String dayTimeDetailS[] = onleyDay.split("-");
        if (action.equals(RETURN_YEAR)) {
            timeStamp = Integer.parseInt(dayTimeDetailS[0]);
        } else if (action.equals(RETURN_MONTH)) {
            timeStamp = Integer.parseInt(dayTimeDetailS[1]);
        } else if (action.equals(RETURN_DAY)) {
            timeStamp = Integer.parseInt(dayTimeDetailS[2]);
        }
        return timeStamp;
    }

    /**
     * Compares the stamp's local date with today's; empty input never counts as today.
     */
    public static boolean isToday(String millis) {
        if (TextUtils.isEmpty(millis)) {
            return false;
        }
        return stampToDay(millis).equals(getNowDay());
    }

    public static boolean isCurrentMonth(String millis) {
        if (TextUtils.isEmpty(millis)) {
            return false;
        }
        return stampToMonth(millis).equals(getNowMonth());
    }

    /**
     * Keeps originTime's date and takes the hours, minutes, seconds and milliseconds from
     * replacedTime, so an origin at 08:00 and a replacement at 14:30 give the origin's day at
     * 14:30. On any exception originTime is returned unchanged.
     */
    public static long replaceTimeWithoutDay(long originTime, long replacedTime) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(originTime);
            Calendar replacedCal = Calendar.getInstance();
            replacedCal.setTimeInMillis(replacedTime);

            int tempHours = replacedCal.get(Calendar.HOUR_OF_DAY);
            int tempMinutes = replacedCal.get(Calendar.MINUTE);
            int tempSeconds = replacedCal.get(Calendar.SECOND);
            int tempMilliSeconds = replacedCal.get(Calendar.MILLISECOND);
            calendar.set(Calendar.HOUR_OF_DAY, tempHours);
            calendar.set(Calendar.MINUTE, tempMinutes);
            calendar.set(Calendar.SECOND, tempSeconds);
            calendar.set(Calendar.MILLISECOND, tempMilliSeconds);
            return calendar.getTimeInMillis();
        } catch (Exception e) {

        }
        return originTime;
    }
}
