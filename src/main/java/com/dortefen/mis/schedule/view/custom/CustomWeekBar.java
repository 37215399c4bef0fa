/*
 * Fills the calendar's week header: the inflated custom_week_bar layout supplies one TextView per
 * weekday, onWeekStartChange relabels them for the chosen first day of the week, and
 * onDateSelected moves the selected state from the previously marked column to the selected date's
 * column.
 */
package com.dortefen.mis.schedule.view.custom;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekBar;
import com.dortefen.mis.schedule.R;

/**
 * 星期栏
 */
public class CustomWeekBar extends WeekBar {
    /**
     * Column currently selected; starts at 0, so the first selection clears column 0.
     */
    private int mPreSelectedIndex;
    public CustomWeekBar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.custom_week_bar, this, true);
        setBackgroundColor(Color.WHITE);
    }

    private String getWeekString(int index, int weekStart){
        String[] strings = getContext().getResources().getStringArray(R.array.chinese_week_string_array);
        // weekStart 1 uses the column index directly; 2 shifts by one with wrap, so column 0 reads
        // strings[1] and column 6 strings[0]; any other value shifts the other way, so column 0
        // reads strings[6].
        if (weekStart == 1){
            return strings[index];
        }
        if (weekStart == 2){
            index = (index == 6) ? 0 : index + 1;
            return strings[index];
        }
        index = (index == 0) ? 6 : index - 1;
        return strings[index];
    }

    @Override
    protected void onDateSelected(Calendar calendar, int weekStart, boolean isClick) {
        getChildAt(mPreSelectedIndex).setSelected(false);
        int index = getViewIndexByCalendar(calendar, weekStart);
        getChildAt(index).setSelected(true);
        mPreSelectedIndex = index;
    }

    @Override
    protected void onWeekStartChange(int weekStart) {
        for (int i = 0; i < getChildCount(); i++){
            TextView textView = (TextView) getChildAt(i);
            textView.setText(getWeekString(i, weekStart));
        }
    }
}
