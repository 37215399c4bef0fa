/*
 * Tests the two picker pages behind a to-do's deadline. selectDeadline and show start the page
 * from a plain host, the page is built from that intent, and the callback stores its arguments in
 * an array that the asserts read.
 */
package com.dortefen.mobile.plugin.mistodo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.plugin.mistodo.internal.createtodo.TodoSelectDeadlineActivity;
import com.dortefen.mobile.plugin.mistodo.internal.createtodo.TodoSelectRemindActivity;
import com.haibin.calendarview.CalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Calendar;

/** The deadline screen: the calendar's month moves and a picked day comes back as the deadline. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MisTodoDeadlineScreenTest {

    @Test
    public void pickedDayComesBackAsTheDeadline() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // clear() zeroes seconds and milliseconds, so the given instant is exactly 09:15 and the
        // later comparison of millisecond strings can be exact.
        Calendar given = Calendar.getInstance();
        given.clear();
        given.set(2030, Calendar.MARCH, 10, 9, 15);
        // A local array lets the lambda hand its two arguments back to the test.
        String[] result = new String[2];
        TodoSelectDeadlineActivity.selectDeadline(host, String.valueOf(given.getTimeInMillis()), "15",
                (deadline, remind) -> {
                    result[0] = deadline;
                    result[1] = remind;
                    return null;
                });
        Intent intent = shadowOf(host).getNextStartedActivity();
        TodoSelectDeadlineActivity screen =
                Robolectric.buildActivity(TodoSelectDeadlineActivity.class, intent).setup().get();

        TextView desc = screen.findViewById(R.id.deadlineCalendarDesc);
        assertEquals("2030年03月", desc.getText().toString());
        assertEquals("09:15", ((TextView) screen.findViewById(R.id.deadlineTimeView)).getText().toString());
        // The right arrow moves the calendar forward one month and updates the heading.
        screen.findViewById(R.id.deadlineCalendarRight).performClick();
        assertEquals("2030年04月", desc.getText().toString());

        ((CalendarView) screen.findViewById(R.id.calendarView)).scrollToCalendar(2030, 4, 2);
        screen.findViewById(R.id.topBarSubmit).performClick();

        // Only the day changes; the hour and minute of the given deadline are kept in the result.
        Calendar expected = (Calendar) given.clone();
        expected.set(2030, Calendar.APRIL, 2);
        assertEquals(String.valueOf(expected.getTimeInMillis()), result[0]);
        // The remind value passed in comes back unchanged.
        assertEquals("15", result[1]);
    }

    @Test
    public void remindPickedAfterRotationStillComesBack() throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String[] result = new String[1];
        TodoSelectRemindActivity.Companion.show(host, "15", remind -> {
            result[0] = remind;
            return null;
        });
        ActivityController<TodoSelectRemindActivity> screen = Robolectric
                .buildActivity(TodoSelectRemindActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        // recreate() tears the page down and builds it again, as a rotation does; the callback
        // given to show must still be reached afterwards.
        screen.recreate();
        Thread.sleep(510); // the package drops a tap within 500 ms of another
        screen.get().findViewById(R.id.topBarConfirm).performClick();
        assertEquals("15", result[0]);
    }
}
