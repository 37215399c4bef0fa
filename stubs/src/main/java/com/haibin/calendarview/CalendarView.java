package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the CalendarView library's calendar widget (com.haibin:calendarview, not served
 * here), written from the app's callers: it keeps a selected day, shows that day's month (or its
 * week) through the app's MonthView/WeekView classes, moves by month or week, marks the days of
 * its scheme map and tells its listeners of selections and month changes. In a layout, the
 * attributes month_view, week_view and week_bar_view name the app's classes, min_year and max_year
 * bound the days it offers (1971 to 2055 by default); a CalendarLayout around it switches between
 * the month and the week.
 */
public class CalendarView extends LinearLayout {

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnViewChangeListener {
        void onViewChange(boolean isMonthView);
    }

    public interface OnWeekChangeListener {
        void onWeekChange(List<Calendar> weekCalendars);
    }

    private Calendar selected;
    /** The month shown (month 1-12), or in week mode the Sunday that starts the week shown. */
    private final java.util.Calendar shown = java.util.Calendar.getInstance();
    private boolean weekMode;
    private MonthView monthView;
    private WeekView weekView;
    private final Map<String, Calendar> schemes = new HashMap<>();
    private OnCalendarSelectListener selectListener;
    private OnMonthChangeListener monthChangeListener;
    private OnViewChangeListener viewChangeListener;
    private OnWeekChangeListener weekChangeListener;
    private WeekBar weekBar;
    private final Calendar minRange;
    private final Calendar maxRange;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        java.util.Calendar now = java.util.Calendar.getInstance();
        selected = day(now);
        shown.clear();
        shown.set(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH), 1);
        String minYear = attribute(attrs, "min_year");
        String maxYear = attribute(attrs, "max_year");
        minRange = date(minYear == null ? 1971 : Integer.parseInt(minYear), 1, 1);
        maxRange = date(maxYear == null ? 2055 : Integer.parseInt(maxYear), 12, 31);
        String weekBarClass = attribute(attrs, "week_bar_view");
        if (weekBarClass != null) {
            try {
                weekBar = (WeekBar) Class.forName(weekBarClass).getConstructor(Context.class).newInstance(context);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("cannot create " + weekBarClass, e);
            }
            addView(weekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            // The week start is fixed at 1 (Sunday) here. The library passes the day chosen by its
            // week_start attribute, which this stub never reads.
            weekBar.onWeekStartChange(1);
            weekBar.onDateSelected(selected, 1, false);
        }
        try {
            String monthClass = attribute(attrs, "month_view");
            if (monthClass != null) setMonthView(Class.forName(monthClass));
            String weekClass = attribute(attrs, "week_view");
            if (weekClass != null) setWeekView(Class.forName(weekClass));
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The value of a layout attribute by its name, whatever its namespace. */
    static String attribute(AttributeSet attrs, String name) {
        if (attrs == null) return null;
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (name.equals(attrs.getAttributeName(i))) return attrs.getAttributeValue(i);
        }
        return null;
    }

    private static Calendar date(int year, int month, int day) {
        Calendar c = new Calendar();
        c.setYear(year);
        c.setMonth(month);
        c.setDay(day);
        return c;
    }

    public void setMonthView(Class<?> cls) {
        if (monthView != null) removeView(monthView);
        monthView = (MonthView) create(cls);
        addView(monthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refresh();
    }

    public void setWeekView(Class<?> cls) {
        if (weekView != null) removeView(weekView);
        weekView = (WeekView) create(cls);
        addView(weekView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refresh();
    }

    private BaseDayView create(Class<?> cls) {
        try {
            BaseDayView view = (BaseDayView) cls.getConstructor(Context.class).newInstance(getContext());
            // Every cell here is a fixed 48dp tall. The library takes the cell height from the
            // CalendarView's calendar_height attribute.
            view.setup(this, Math.round(48 * getResources().getDisplayMetrics().density));
            return view;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create " + cls, e);
        }
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
    }

    public void setOnViewChangeListener(OnViewChangeListener listener) {
        viewChangeListener = listener;
    }

    public void setOnWeekChangeListener(OnWeekChangeListener listener) {
        weekChangeListener = listener;
    }

    public Calendar getMinRangeCalendar() {
        return minRange;
    }

    public Calendar getMaxRangeCalendar() {
        return maxRange;
    }

    public int getCurYear() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
    }

    public int getCurMonth() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1;
    }

    public int getCurDay() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH);
    }

    /** Selects today and shows it. */
    public void scrollToCurrent() {
        scrollToCurrent(false);
    }

    /**
     * smoothScroll is ignored here and the jump is immediate. In the library a true value animates
     * the pager.
     */
    public void scrollToCurrent(boolean smoothScroll) {
        select(day(java.util.Calendar.getInstance()), false);
    }

    /** Redraws with today's date, after the day has changed. */
    public void updateCurrentDate() {
        selected.setCurrentDay(selected.equals(day(java.util.Calendar.getInstance())));
        refresh();
    }

    /** Adds marks filed under the days' "yyyyMMdd" keys to those already set. */
    public void addSchemeDate(Map<String, Calendar> map) {
        if (map != null) schemes.putAll(map);
        refresh();
    }

    public void removeSchemeDate(Calendar calendar) {
        if (calendar != null) schemes.remove(calendar.toString());
        refresh();
    }

    /** Month mode shows the whole month, week mode the selected day's week. */
    void setMonthMode(boolean monthMode, boolean notify) {
        weekMode = !monthMode;
        show(selected);
        if (notify && viewChangeListener != null) viewChangeListener.onViewChange(monthMode);
    }

    /** The live selected day: callers may set its fields and then call update(). */
    public Calendar getSelectedCalendar() {
        return selected;
    }

    public void setSchemeDate(Map<String, Calendar> map) {
        schemes.clear();
        if (map != null) schemes.putAll(map);
        refresh();
    }

    public void scrollToPre() {
        scrollToPre(false);
    }

    /**
     * As in scrollToNext and scrollToCurrent, smoothScroll is ignored here and the move is
     * immediate. The library animates the move when it is true.
     */
    public void scrollToPre(boolean smoothScroll) {
        move(-1);
    }

    public void scrollToNext() {
        scrollToNext(false);
    }

    public void scrollToNext(boolean smoothScroll) {
        move(1);
    }

    /** Selects the given day (month 1-12) and shows it. */
    public void scrollToCalendar(int year, int month, int day) {
        Calendar c = new Calendar();
        c.setYear(year);
        c.setMonth(month);
        c.setDay(day);
        select(c, false);
    }

    /** Shows the selected day's month (or week). */
    public void scrollToSelectCalendar() {
        show(selected);
    }

    /** Redraws after the selected day or the schemes were changed in place. */
    public void update() {
        refresh();
    }

    void select(Calendar day, boolean isClick) {
        Calendar c = date(day.getYear(), day.getMonth(), day.getDay());
        if (c.compareTo(minRange) < 0 || c.compareTo(maxRange) > 0) {
            if (selectListener != null) selectListener.onCalendarOutOfRange(c);
            return;
        }
        selected = day(toJava(c));
        show(selected);
        if (weekBar != null) weekBar.onDateSelected(selected, 1, isClick);
        if (selectListener != null) selectListener.onCalendarSelect(selected, isClick);
    }

    /** Copies the scheme filed under the day's key onto it; true when it has one. */
    boolean applyScheme(Calendar day) {
        Calendar mark = schemes.get(day.toString());
        if (mark == null) return false;
        day.setScheme(mark.getScheme());
        day.setSchemeColor(mark.getSchemeColor());
        day.setSchemes(mark.getSchemes());
        return mark.hasScheme();
    }

    private void move(int step) {
        if (weekMode) {
            shown.add(java.util.Calendar.DATE, 7 * step);
            refresh();
            if (weekChangeListener != null && weekView != null) {
                weekChangeListener.onWeekChange(Arrays.asList(weekView.mItems));
            }
            return;
        }
        shown.add(java.util.Calendar.MONTH, step);
        refresh();
        fireMonthChange();
    }

    private void show(Calendar day) {
        int oldYear = shown.get(java.util.Calendar.YEAR);
        int oldMonth = shown.get(java.util.Calendar.MONTH);
        shown.clear();
        shown.set(day.getYear(), day.getMonth() - 1, 1);
        if (weekMode) shown.setTimeInMillis(weekStart(toJava(day)).getTimeInMillis());
        refresh();
        if (!weekMode && (oldYear != shown.get(java.util.Calendar.YEAR)
                || oldMonth != shown.get(java.util.Calendar.MONTH))) {
            fireMonthChange();
        }
    }

    private void fireMonthChange() {
        if (monthChangeListener != null) {
            monthChangeListener.onMonthChange(shown.get(java.util.Calendar.YEAR),
                    shown.get(java.util.Calendar.MONTH) + 1);
        }
    }

    private void refresh() {
        int shownMonth = shown.get(java.util.Calendar.MONTH) + 1;
        if (monthView != null) {
            java.util.Calendar start = weekStart((java.util.Calendar) shown.clone());
            monthView.mItems = days(start, 42, shownMonth);
            monthView.setVisibility(weekMode ? View.GONE : View.VISIBLE);
            monthView.requestLayout();
            monthView.invalidate();
        }
        if (weekView != null) {
            java.util.Calendar start = weekStart(weekMode ? (java.util.Calendar) shown.clone() : toJava(selected));
            weekView.mItems = days(start, 7, weekMode ? -1 : shownMonth);
            weekView.setVisibility(weekMode ? View.VISIBLE : View.GONE);
            weekView.requestLayout();
            weekView.invalidate();
        }
    }

    /** count days from start; month -1 counts the selected day's month as the current one. */
    private Calendar[] days(java.util.Calendar start, int count, int month) {
        int currentMonth = month < 0 ? selected.getMonth() : month;
        Calendar[] items = new Calendar[count];
        for (int i = 0; i < count; i++) {
            Calendar c = day(start);
            c.setCurrentMonth(c.getMonth() == currentMonth);
            items[i] = c;
            start.add(java.util.Calendar.DATE, 1);
        }
        return items;
    }

    /**
     * Always steps back to the Sunday on or before the day. The library can also start weeks on
     * Monday or Saturday through week_start.
     */
    private static java.util.Calendar weekStart(java.util.Calendar c) {
        c.add(java.util.Calendar.DATE, 1 - c.get(java.util.Calendar.DAY_OF_WEEK));
        return c;
    }

    private static java.util.Calendar toJava(Calendar day) {
        java.util.Calendar j = java.util.Calendar.getInstance();
        j.clear();
        j.set(day.getYear(), day.getMonth() - 1, day.getDay());
        return j;
    }

    private static Calendar day(java.util.Calendar j) {
        java.util.Calendar today = java.util.Calendar.getInstance();
        Calendar c = new Calendar();
        c.setYear(j.get(java.util.Calendar.YEAR));
        c.setMonth(j.get(java.util.Calendar.MONTH) + 1);
        c.setDay(j.get(java.util.Calendar.DAY_OF_MONTH));
        c.setWeek(j.get(java.util.Calendar.DAY_OF_WEEK) - 1);
        c.setWeekend(c.getWeek() == 0 || c.getWeek() == 6);
        c.setCurrentDay(c.getYear() == today.get(java.util.Calendar.YEAR)
                && j.get(java.util.Calendar.DAY_OF_YEAR) == today.get(java.util.Calendar.DAY_OF_YEAR));
        c.setCurrentMonth(true);
        return c;
    }
}
