/*
 * Serves as the scrolling content beneath a CalendarLayout by implementing its CalendarScrollView
 * interface, while otherwise acting as a plain LinearLayout; the three constructors pass straight
 * to LinearLayout so the view can be built from code or inflated from XML.
 */
package com.dortefen.mis.schedule.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.haibin.calendarview.CalendarLayout;

/**
 * 配合 CalendarLayout 使用的滚动布局
 */
public class CustomLayout extends LinearLayout implements CalendarLayout.CalendarScrollView {
    public CustomLayout(Context context) {
        super(context);
    }

    public CustomLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 是否滚动到顶部，始终返回 false
     */
    @Override
    public boolean isScrollToTop() {

        return false;
    }

}
