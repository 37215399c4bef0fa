package com.dortefen.mis.schedule.widget;

import com.contrarywind.adapter.WheelAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The day wheel of the time picker: one item a day, from a year before today to two years after,
 * shown as "MM月dd日 周x" (with the year, "yyyy年MM月dd日 周x", outside the current year).
 */
public class DayStepWheelAdapter implements WheelAdapter<String> {

    private static final int DAYS_BEFORE = 365;
    private static final int COUNT = DAYS_BEFORE + 2 * 365 + 1;
    private static final String[] WEEK = {" ", "周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private final Calendar first = Calendar.getInstance();
    private final int currentYear = first.get(Calendar.YEAR);

    public DayStepWheelAdapter() {
        first.set(Calendar.HOUR_OF_DAY, 12);
        first.add(Calendar.DAY_OF_YEAR, -DAYS_BEFORE);
    }

    private Calendar day(int index) {
        Calendar day = (Calendar) first.clone();
        day.add(Calendar.DAY_OF_YEAR, index);
        return day;
    }

    @Override
    public int getItemsCount() {
        return COUNT;
    }

    @Override
    public String getItem(int index) {
        Calendar day = day(index);
        String pattern = day.get(Calendar.YEAR) == currentYear ? "MM月dd日" : "yyyy年MM月dd日";
        return new SimpleDateFormat(pattern, Locale.CHINA).format(day.getTime()) + " " + WEEK[day.get(Calendar.DAY_OF_WEEK)];
    }

    @Override
    public int indexOf(String o) {
        for (int i = 0; i < COUNT; i++) {
            if (getItem(i).equals(o)) {
                return i;
            }
        }
        return -1;
    }

    /** The day of the item as "yyyy-MM-dd". */
    public String getDate(int index) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day(index).getTime());
    }
}
