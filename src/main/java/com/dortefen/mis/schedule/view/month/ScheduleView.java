/*
 * The selected day is the one piece of state that every display derives from. refresh rebuilds the
 * month view's cells from it, from the month or week mode and from the scheme map, then asks for
 * layout and a redraw. Taps and scrollToCalendar go through select, and the layout's expand and
 * shrink go through setMonthMode; both update state and refresh before telling listeners. Each
 * cell and the selected day are built by day, which attaches marks by looking up the day's date
 * key. With no month_view attribute, refresh does nothing.
 */
package com.dortefen.mis.schedule.view.month;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * The month calendar: keeps the selected day, shows its month (or, shrunk, its week) through the
 * month view class named by the layout attribute month_view, marks the days of its scheme map and
 * tells its listeners of selections and of switches between month and week.
 */
public class ScheduleView extends LinearLayout {

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(ScheduleCalendar calendar);

        void onCalendarSelect(ScheduleCalendar calendar, boolean isClick);
    }

    public interface OnViewChangeListener {
        void onViewChange(boolean isMonthView);
    }

    /**
     * Inclusive bounds on the years that can be selected, also used by MonthView.isInRange.
     */
    static final int MIN_YEAR = 1971;
    static final int MAX_YEAR = 2055;

    private ScheduleCalendar selected;
    private boolean monthMode = true;
    private MonthView monthView;
    private final Map<String, ScheduleCalendar> schemes = new HashMap<>();
    private OnCalendarSelectListener selectListener;
    private OnViewChangeListener viewChangeListener;

    public ScheduleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Starts on today; month 0 flags it as in the month.
        selected = day(java.util.Calendar.getInstance(), 0);
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if (!"month_view".equals(attrs.getAttributeName(i))) continue;
            try {
                // The named class needs a public constructor taking only a Context; any reflective
                // lookup or creation failure becomes an IllegalArgumentException.
                monthView = (MonthView) Class.forName(attrs.getAttributeValue(i))
                        .getConstructor(Context.class).newInstance(context);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(e);
            }
            // Set before the first refresh, so taps and selection highlighting can reach this
            // view.
            monthView.mOwner = this;
            addView(monthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        refresh();
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnViewChangeListener(OnViewChangeListener listener) {
        viewChangeListener = listener;
    }

    public ScheduleCalendar getSelectedCalendar() {
        return selected;
    }

    /** Selects the given day (month 1-12) and shows it. */
    public void scrollToCalendar(int year, int month, int day) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        // Goes through select, so a year outside the range is reported as out of range instead of
        // being selected.
        select(day(c, 0), false);
    }

    /** Replaces the marks, filed under the days' "yyyyMMdd" keys. */
    public void setSchemeDate(Map<String, ScheduleCalendar> map) {
        schemes.clear();
        if (map != null) schemes.putAll(map);
        refresh();
    }

    /** Redraws with today's date, after the day has changed. */
    public void updateCurrentDate() {
        refresh();
    }

    void select(ScheduleCalendar day, boolean isClick) {
        // A day out of range leaves the selection and the display as they were.
        if (day.getYear() < MIN_YEAR || day.getYear() > MAX_YEAR) {
            if (selectListener != null) selectListener.onCalendarOutOfRange(day);
            return;
        }
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(day.getYear(), day.getMonth() - 1, day.getDay());
        // Rebuilt from the date, so the stored day carries a fresh today flag and the current
        // marks, whatever object was passed in.
        selected = day(c, 0);
        refresh();
        if (selectListener != null) selectListener.onCalendarSelect(selected, isClick);
    }

    void setMonthMode(boolean monthMode) {
        this.monthMode = monthMode;
        refresh();
        if (viewChangeListener != null) viewChangeListener.onViewChange(monthMode);
    }

    private void refresh() {
        if (monthView == null) return;
        java.util.Calendar start = java.util.Calendar.getInstance();
        start.clear();
        if (monthMode) {
            start.set(selected.getYear(), selected.getMonth() - 1, 1);
        } else {
            start.set(selected.getYear(), selected.getMonth() - 1, selected.getDay());
        }
        // DAY_OF_WEEK counts Sunday as 1, so this steps back to the Sunday on or before the start;
        // e.g. a 1st falling on a Wednesday (4) moves back 3 days.
        start.add(java.util.Calendar.DATE, 1 - start.get(java.util.Calendar.DAY_OF_WEEK));
        // 42 cells are six full weeks, enough for any month starting on any weekday; week mode
        // shows the seven days from that Sunday.
        ScheduleCalendar[] items = new ScheduleCalendar[monthMode ? 42 : 7];
        for (int i = 0; i < items.length; i++) {
            items[i] = day(start, selected.getMonth());
            start.add(java.util.Calendar.DATE, 1);
        }
        monthView.mItems = items;
        monthView.requestLayout();
        monthView.invalidate();
    }

    /** The day of the given date, with its marks; month 0 counts every day as in the month. */
    private ScheduleCalendar day(java.util.Calendar j, int month) {
        java.util.Calendar today = java.util.Calendar.getInstance();
        ScheduleCalendar c = new ScheduleCalendar();
        c.setYear(j.get(java.util.Calendar.YEAR));
        c.setMonth(j.get(java.util.Calendar.MONTH) + 1);
        c.setDay(j.get(java.util.Calendar.DAY_OF_MONTH));
        // Cells whose month differs from the given month are flagged as outside it.
        c.setCurrentMonth(month == 0 || c.getMonth() == month);
        // Today is matched by year and day of year.
        c.setCurrentDay(c.getYear() == today.get(java.util.Calendar.YEAR)
                && j.get(java.util.Calendar.DAY_OF_YEAR) == today.get(java.util.Calendar.DAY_OF_YEAR));
        // Only the mark list is taken from the map entry; a day with no entry keeps null schemes.
        ScheduleCalendar mark = schemes.get(c.toString());
        if (mark != null) c.setSchemes(mark.getSchemes());
        return c;
    }
}
