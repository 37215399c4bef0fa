/*
 * Tracks whether the calendar is expanded and forwards each real change to the first ScheduleView
 * found among its descendants, which rebuilds its cells and tells its own listener.
 */
package com.dortefen.mis.schedule.view.month;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Holds the month calendar above the day's list and switches it between the whole month
 * (expanded, the start) and the selected day's week (shrunk).
 */
public class ScheduleLayout extends LinearLayout {

    private boolean expand = true;
    private ScheduleView calendarView;

    public ScheduleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after the children are inflated, so the search can see them; views added later are
        // not found.
        calendarView = find(this);
    }

    /**
     * Searches depth-first in child order, including the group itself, and returns the first
     * match.
     */
    private static ScheduleView find(View view) {
        if (view instanceof ScheduleView) return (ScheduleView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ScheduleView found = find(((ViewGroup) view).getChildAt(i));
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
        // Returns false without touching the calendar when it is already in that state, so
        // listeners are not told twice.
        if (expand == toExpand) return false;
        expand = toExpand;
        // If no calendar was found, the flag still flips.
        if (calendarView != null) calendarView.setMonthMode(toExpand);
        return true;
    }
}
