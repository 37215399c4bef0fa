package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

/**
 * Stand-in for the CalendarView library's one-week row (com.haibin:calendarview, not served here):
 * the seven days of the selected day's week, each drawn by the subclass's hooks.
 * Written from the app's callers.
 */
public abstract class WeekView extends BaseDayView {

    public WeekView(Context context) {
        super(context);
    }

    /** Draws the selected day's background; true asks for the scheme mark as well. */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected);

    @Override
    protected void onDraw(Canvas canvas) {
        onPreviewHook();
        for (int i = 0; i < mItems.length; i++) {
            Calendar day = mItems[i];
            int x = i * mItemWidth;
            boolean hasScheme = hasScheme(day);
            boolean selected = isSelected(day);
            boolean drawScheme = hasScheme;
            if (selected) {
                drawScheme = onDrawSelected(canvas, day, x, hasScheme) && hasScheme;
            }
            if (drawScheme) {
                onDrawScheme(canvas, day, x);
            }
            onDrawText(canvas, day, x, hasScheme, selected);
        }
    }
}
