/*
 * Linear layout used as the scrollable content under the calendar library's CalendarLayout. It
 * implements CalendarScrollView and always reports that it is not scrolled to the top, which is
 * its only behavior beyond LinearLayout.
 */
package com.dortefen.mis.schedule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.haibin.calendarview.CalendarLayout;

public class CalendarCustomLayout extends LinearLayout implements CalendarLayout.CalendarScrollView {

    public CalendarCustomLayout(Context context) {
        super(context);
    }

    public CalendarCustomLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CalendarCustomLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isScrollToTop() {
        return false;
    }

}
