/*
 * Holds splash display data (picture URLs, an H5 list, a detail URL, a wait flag and a begin/end
 * window kept as text) and derives display decisions from it. Dates are parsed with one shared
 * "yyyy-MM-dd HH:mm" formatter in the default locale; a missing or unparseable date becomes null,
 * and any null bound makes inTime return false. The instance inTime reads the bean's own bounds
 * through getBeginDateTime and getEndDateTime, while the static overload parses strings given by
 * the caller through getDateTime.
 */
package com.dortefen.mobile.plugin.login.model;

import android.text.TextUtils;

import androidx.annotation.CheckResult;
import androidx.annotation.Nullable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class SplashBean {
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm";
    /**
     * Shared by all instances and both inTime variants; SimpleDateFormat keeps parse state
     * internally, so calls from different threads must not overlap.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
    private ArrayList<String> pic;
    private String beginDate;
    private String endDate;
    private String adDetails;
    /**
     * Kept as text; isWait() interprets it, and only a value that parses to 1 counts as true.
     */
    private String isWait;
    private ArrayList<String> h5;

    public ArrayList<String> getPic() {
        return pic;
    }

    public void setPic(ArrayList<String> pic) {
        this.pic = pic;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getAdDetails() {
        return adDetails;
    }

    public void setAdDetails(String adDetails) {
        this.adDetails = adDetails;
    }

    public String getIsWait() {
        return isWait;
    }

    public void setIsWait(String isWait) {
        this.isWait = isWait;
    }

    public ArrayList<String> getH5() {
        return h5;
    }

    public void setH5(ArrayList<String> h5) {
        this.h5 = h5;
    }

    /**
     * 是否H5页面
     */
    public boolean isH5() {
        // A null list and an empty list both give false.
        return h5 != null && h5.size() > 0;
    }

    /**
     * isWait 为 "1" 时返回 true
     */
    public boolean isWait() {
        boolean rslt = false;
        // Null or empty text gives false without attempting a parse.
        if (TextUtils.isEmpty(isWait)) {
            rslt = false;
        } else {
            int waitRulet = 0;
            // A non-numeric value such as "yes" throws, is logged and leaves waitRulet at 0, so
            // the result is false; "01" parses to 1 and gives true.
            try {
                waitRulet = Integer.parseInt(isWait);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (waitRulet == 1) {
                rslt = true;
            } else {
                rslt = false;
            }
        }
        return rslt;
    }

    /**
     * 只取一张图片
     */
    @CheckResult
    @Nullable
    public String getPicUrl() {
        String picURL = null;
        // A null or empty list yields null.
        if (pic != null && pic.size() > 0) {
            picURL = pic.get(0);
        }
        return picURL;
    }

    @CheckResult
    @Nullable
    public String getUrl() {
        // Same value as getAdDetails, so it may be null.
        return getAdDetails();
    }

    @CheckResult
    public boolean inTime() {
        Date now = new Date();
        Date beginDate = null;
        Date endDate = null;

        beginDate = getBeginDateTime();
        endDate = getEndDateTime();

        // A missing or unparseable bound gives false instead of leaving that side open.
        if (beginDate != null && endDate != null) {
            // Both bounds are exclusive: a now exactly equal to either one gives false.
            if (now.after(beginDate) && now.before(endDate)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @CheckResult
    @Nullable
    private static Date getDateTime(String dateStr) {
        Date date = null;
        try {
            // Text that does not match the pattern, such as "12:30" with no date part, throws
            // ParseException, which is logged, and null is returned.
            date = dateFormat.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    @CheckResult
    @Nullable
    public Date getBeginDateTime() {
        Date beginDate = null;
        try {
            // A null field is skipped and yields null; only ParseException is handled.
            if (this.beginDate != null) beginDate = dateFormat.parse(this.beginDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return beginDate;
    }

    @CheckResult
    @Nullable
    public Date getEndDateTime() {
        Date endDate = null;
        try {
            if (this.endDate != null) endDate = dateFormat.parse(this.endDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return endDate;
    }

    @CheckResult
    public static boolean inTime(String beginTime, String endTime) {
        Date now = new Date();
        // Both caller strings go through getDateTime, so either failing to parse makes the result
        // false.
        Date beginDate = getDateTime(beginTime);
        Date endDate = getDateTime(endTime);
        if (beginDate != null && endDate != null) {
            if (now.after(beginDate) && now.before(endDate)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
