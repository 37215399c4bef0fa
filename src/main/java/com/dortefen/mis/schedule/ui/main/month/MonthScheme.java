/*
 * Holds one event bar for a month cell: its time span, title, colour and id, the layout fields for
 * row, length, head and show, and a state that starts at 1.
 */
package com.dortefen.mis.schedule.ui.main.month;

import android.graphics.Color;
import android.text.TextUtils;

public class MonthScheme {
    private long beginDate;
    private long endDate;
    private String title;
    /**
     * ARGB colour kept as a long; see setThemeColor(String).
     */
    private long themeColor;
    private long idx;
    private int state = 1;
    private int indexInDay;
    private int length;
    private boolean head;
    private boolean show;

    public long getBeginDate() {
        return beginDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public long getIdx() {
        return idx;
    }

    public int getIndexInDay() {
        return indexInDay;
    }

    public int getLength() {
        return length;
    }

    public int getState() {
        return state;
    }

    public long getThemeColor() {
        return themeColor;
    }

    public String getTitle() {
        return title;
    }

    public boolean isHead() {
        return head;
    }

    public boolean isShow() {
        return show;
    }

    public void setBeginDate(long beginDate) {
        this.beginDate = beginDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public void setHead(boolean head) {
        this.head = head;
    }

    public void setIdx(long idx) {
        this.idx = idx;
    }

    public void setIndexInDay(int indexInDay) {
        this.indexInDay = indexInDay;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setThemeColor(long themeColor) {
        this.themeColor = themeColor;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The String date setters leave the current value unchanged when the text is empty, and print
     * the error and leave it unchanged when the text is not a number.
     */
    public void setBeginDate(String beginDate) {
        if (!TextUtils.isEmpty(beginDate)) {
            try {
                this.beginDate = Long.parseLong(beginDate);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    public void setEndDate(String endDate) {
        if (!TextUtils.isEmpty(endDate)) {
            try {
                this.endDate = Long.parseLong(endDate);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A string that Color.parseColor rejects gives the fixed fallback colour. Both values are int
     * ARGB widened to long, so opaque colours are stored as negative numbers.
     */
    public void setThemeColor(String themeColor) {
        try {
            this.themeColor = Color.parseColor(themeColor);
        } catch (IllegalArgumentException e) {
            this.themeColor = 0xFF13C0FF;
        }
    }
}
