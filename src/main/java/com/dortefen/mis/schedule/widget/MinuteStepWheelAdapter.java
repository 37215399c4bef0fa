package com.dortefen.mis.schedule.widget;

import com.contrarywind.adapter.WheelAdapter;

import java.util.Locale;

/**
 * The minute wheel of the time picker: "00" to "59" in steps (five minutes here; the half-hour
 * wheel is HalfWheelViewAdapter).
 */
public class MinuteStepWheelAdapter implements WheelAdapter<String> {

    private final int step;

    public MinuteStepWheelAdapter() {
        this(5);
    }

    protected MinuteStepWheelAdapter(int step) {
        this.step = step;
    }

    @Override
    public int getItemsCount() {
        return 60 / step;
    }

    @Override
    public String getItem(int index) {
        return String.format(Locale.CHINA, "%02d", index * step);
    }

    @Override
    public int indexOf(String o) {
        try {
            int minute = Integer.parseInt(o);
            return minute % step == 0 && minute >= 0 && minute < 60 ? minute / step : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
