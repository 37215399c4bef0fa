package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the CalendarView library's expanding container (com.haibin:calendarview, not served
 * here): it holds a CalendarView above the content and switches it between the whole month
 * (expanded) and the selected day's week (shrunk). The attribute default_status="shrink" starts it
 * shrunk. Written from the app's callers.
 */
public class CalendarLayout extends LinearLayout {

    /** The content below the calendar. */
    public interface CalendarScrollView {
        boolean isScrollToTop();
    }

    private boolean expand = true;
    private CalendarView calendarView;

    public CalendarLayout(Context context) {
        this(context, null);
    }

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        expand = !"shrink".equals(CalendarView.attribute(attrs, "default_status"));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        calendarView = find(this);
        if (calendarView != null) calendarView.setMonthMode(expand, false);
    }

    private static CalendarView find(View view) {
        if (view instanceof CalendarView) return (CalendarView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                CalendarView found = find(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    public boolean isExpand() {
        return expand;
    }

    public boolean expand() {
        return change(true);
    }

    public boolean shrink() {
        return change(false);
    }

    private boolean change(boolean toExpand) {
        if (expand == toExpand) return false;
        expand = toExpand;
        if (calendarView != null) calendarView.setMonthMode(toExpand, true);
        return true;
    }
}
