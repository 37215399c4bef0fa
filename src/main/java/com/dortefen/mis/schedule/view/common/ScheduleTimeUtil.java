/*
 * Formats minutes or fractional hours as an HH:mm string, clamping inputs to 0 to 24 hours;
 * minuteToHourString chains minuteToHour into hourToString.
 */
package com.dortefen.mis.schedule.view.common;

public class ScheduleTimeUtil {

    private static final int ONE_HOUR = 60;


    /**
     * toHourString
     *
     * @param time 0-24
     * @return HH:mm
     */
    static String hourToString(float time) {
        if (time < 0) {
            time = 0;
        }
        if (time > 24) {
            time = 24;
        }
        // Rounding to whole minutes first keeps 9.9999 from giving 60 minutes; it becomes 600,
        // shown as 10:00.
        int totalMinutes = Math.round(time * 60);
        // intTime holds whole hours and hour holds the leftover minutes: 9.25 gives 555 minutes,
        // so intTime 9 and hour 15, returned as "09:15"; 24 gives "24:00".
        int intTime = totalMinutes / 60;
        int hour = totalMinutes % 60;

        String mh;
        if (hour < 10) {
            mh = "0" + hour;
        } else {
            mh = String.valueOf(hour);
        }

        if (intTime == 0) {
            return "00:" + mh;
        } else {
            if (intTime < 10) {
                return "0" + intTime + ":" + mh;
            }
            return intTime + ":" + mh;
        }

    }

    /**
     * toHourString
     *
     * @return HH:mm
     */
    static String minuteToHourString(int minute) {
        return hourToString(minuteToHour(minute));
    }

    /**
     * 分钟转换成小时
     *
     * @param minute : 分钟
     */
     static float minuteToHour(int minute) {
        if (minute < 0) {
            minute = 0;
        }
        if (minute > 24 * ONE_HOUR) {
            minute = 24 * ONE_HOUR;
        }
        return (float) minute / ONE_HOUR;
    }

}
