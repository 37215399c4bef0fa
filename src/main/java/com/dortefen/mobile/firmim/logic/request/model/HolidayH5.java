/*
 * Holds a holiday page entry with a URL and begin and end strings in yyyy-MM-dd HH:mm form, and
 * checks whether the current moment falls between them. The constructor builds a formatter for
 * each instance, and both getters use it to parse their string. inTime calls both getters and
 * compares the results with now.
 */
package com.dortefen.mobile.firmim.logic.request.model;

import androidx.annotation.CheckResult;
import androidx.annotation.Nullable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HolidayH5 {
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm";
    public String beginDate;
    public String bspId;
    public String endDate;
    public String id;
    public String url;
    /**
     * Set only in the constructor and shared by both getters. SimpleDateFormat is not thread-safe,
     * so one instance should not parse from several threads at once.
     */
    private SimpleDateFormat dateFormat;

    @CheckResult
    @Nullable
    public Date getBeginDateTime() {
        // Stays null when beginDate is null or fails to parse, so callers must check the result.
        Date date = null;
        try {
            if (beginDate != null) {
                date = dateFormat.parse(beginDate);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    @CheckResult
    @Nullable
    public Date getEndDateTime() {
        // Stays null when endDate is null or fails to parse.
        Date date = null;
        try {
            if (endDate != null) {
                date = dateFormat.parse(endDate);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }



    // 验证时间是否在内
    @CheckResult
    public boolean inTime() {
        boolean inRange = false;
        Date now = new Date();
        Date begin = getBeginDateTime();
        Date end = getEndDateTime();

        if (begin != null && end != null) {
            // Both bounds are exclusive, so exactly at begin or end the result is false. A missing
            // or unparseable bound also gives false.
            inRange = now.after(begin) && now.before(end);
        }


        return inRange;
    }

    public HolidayH5() {
        dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
    }
}
