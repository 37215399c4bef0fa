/*
 * Holds one day's date, its in-month and today flags, and the list of marks shown on it, with
 * Scheme entries describing each mark. Identity is the formatted date alone, so equals and
 * hashCode agree for any two objects with the same year, month and day, whatever their flags or
 * marks. This lets days serve as map keys and be compared with a freshly built selected day.
 * getTimeInMillis and getLunar convert the stored fields, and both treat the month as 1-based.
 */
package com.dortefen.mis.schedule.view.month;

import com.dortefen.mis.schedule.util.SafeColor;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

/**
 * A day of the month calendar (month 1-12) with its schedule marks; toString() is the "yyyyMMdd"
 * key that the month presenter files days under.
 */
public class ScheduleCalendar implements Serializable {

    private int year;
    private int month;
    private int day;
    /**
     * Set by whoever builds the day; it is not derived from the date here.
     */
    private boolean currentMonth;
    private boolean currentDay;
    private List<Scheme> schemes;

    public int getYear() { return year; }
    public void setYear(int year) { this.year = year; }
    public int getMonth() { return month; }
    public void setMonth(int month) { this.month = month; }
    public int getDay() { return day; }
    public void setDay(int day) { this.day = day; }
    public boolean isCurrentMonth() { return currentMonth; }
    public void setCurrentMonth(boolean currentMonth) { this.currentMonth = currentMonth; }
    public boolean isCurrentDay() { return currentDay; }
    public void setCurrentDay(boolean currentDay) { this.currentDay = currentDay; }
    public List<Scheme> getSchemes() { return schemes; }
    public void setSchemes(List<Scheme> schemes) { this.schemes = schemes; }

    public boolean hasScheme() {
        // A null list and an empty list both count as no marks.
        return schemes != null && !schemes.isEmpty();
    }

    /** Midnight of this day in the default time zone. */
    public long getTimeInMillis() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        // clear() zeroes the time fields, so the result is the day's midnight rather than the
        // current time of day.
        c.clear();
        // Calendar months are zero-based, hence month - 1; e.g. March is stored as 3 and set as 2.
        c.set(year, month - 1, day);
        return c.getTimeInMillis();
    }

    /** The Chinese lunar date of this day, as the day view's calendar shows it. */
    public String getLunar() {
        // The library's own calendar type takes the same 1-based month and computes the lunar text
        // from the three fields.
        com.haibin.calendarview.Calendar same = new com.haibin.calendarview.Calendar();
        same.setYear(year);
        same.setMonth(month);
        same.setDay(day);
        return same.getLunar();
    }

    @Override
    public boolean equals(Object o) {
        // Only the formatted keys are compared, so flags and marks play no part.
        return o instanceof ScheduleCalendar && o.toString().equals(toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        // Zero-padded fields in the US locale keep ASCII digits; e.g. year 2024, month 3, day 5
        // becomes "20240305".
        return String.format(Locale.US, "%04d%02d%02d", year, month, day);
    }

    /** One schedule (or workday mark) shown on a day. */
    public static class Scheme implements Serializable {
        private int type;
        private int state;
        private String title;
        private String typeName;
        private int themeColor;
        private long beginDate;
        private long endDate;
        private long idx;
        private int indexInDay;
        private int length;
        private long currentDate;
        private boolean head;
        private boolean show;

        public int getType() { return type; }
        public void setType(int type) { this.type = type; }
        public int getState() { return state; }
        public void setState(int state) { this.state = state; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getTypeName() { return typeName; }
        public void setTypeName(String typeName) { this.typeName = typeName; }
        public int getThemeColor() { return themeColor; }
        public void setThemeColor(int themeColor) { this.themeColor = themeColor; }
        /**
         * Stores the colour parsed from a string by SafeColor; the int setter takes a colour that
         * is already parsed.
         */
        public void setThemeColor(String themeColor) { this.themeColor = SafeColor.parseColor(themeColor); }
        public long getBeginDate() { return beginDate; }
        public void setBeginDate(long beginDate) { this.beginDate = beginDate; }
        public long getEndDate() { return endDate; }
        public void setEndDate(long endDate) { this.endDate = endDate; }
        public long getIdx() { return idx; }
        public void setIdx(long idx) { this.idx = idx; }
        public int getIndexInDay() { return indexInDay; }
        public void setIndexInDay(int indexInDay) { this.indexInDay = indexInDay; }
        public int getLength() { return length; }
        public void setLength(int length) { this.length = length; }
        public long getCurrentDate() { return currentDate; }
        public void setCurrentDate(long currentDate) { this.currentDate = currentDate; }
        public boolean isHead() { return head; }
        public void setHead(boolean head) { this.head = head; }
        public boolean isShow() { return show; }
        public void setShow(boolean show) { this.show = show; }
    }
}
