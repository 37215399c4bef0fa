/*
 * Checks that the list view model spreads schedules over the days of March 2026, repeat instances
 * included, in both its per-day schedule map and its calendar marker map. Two schedules are
 * created on the server, the whole month is requested for book b1, and the test waits for the
 * LiveData to be filled.
 */
package com.dortefen.mis.schedule.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dortefen.mis.schedule.ScheduleTestSupport;
import com.dortefen.mis.schedule.model.list.ListDataTransmitModel;
import com.dortefen.mis.schedule.model.schedule.PPersonSchedule;
import com.dortefen.mis.schedule.ui.main.list.ScheduleFragmentNewViewModel;
import com.dortefen.mis.schedule.util.CalendarUtil;
import com.dortefen.mobile.base.app.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ScheduleListViewModelTest extends ScheduleTestSupport {

    private static long at(int day, int hour) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes every field first, so the result is exactly hour:00:00.000 on that March
        // day in the default time zone; Calendar.MARCH keeps the zero-based month right.
        calendar.clear();
        calendar.set(2026, Calendar.MARCH, day, hour, 0);
        return calendar.getTimeInMillis();
    }

    private static int count(ListDataTransmitModel model, int day) {
        // Per-day lists are keyed by the formatted start of that day, and a day with no entry
        // counts as 0.
        List<PPersonSchedule> list = model.getMap().get(CalendarUtil.formatStartStamp(at(day, 0)));
        return list == null ? 0 : list.size();
    }

    @Test
    public void theMonthShowsEachScheduleOnItsDaysRepeatsIncluded() {
        // Repeat value 3, starting on the 2nd, is expected on the 2nd, 9th, 16th and 30th but not
        // on the 3rd, which is a weekly pattern.
        make("Weekly sync", at(2, 10), at(2, 11), 3, "[]");
        make("Once", at(4, 9), at(4, 10), 0, "[]");

        ScheduleFragmentNewViewModel model = new ScheduleFragmentNewViewModel();
        model.getData("b1", at(1, 0), at(31, 23), 1);
        waitFor(() -> model.getListMutableLiveData().getValue() != null);
        ListDataTransmitModel month = model.getListMutableLiveData().getValue();

        assertEquals(1, count(month, 2));
        assertEquals(1, count(month, 9));
        assertEquals(1, count(month, 30));
        assertEquals(0, count(month, 3));
        // Once appears on the 4th only and does not return on the 11th.
        assertEquals(1, count(month, 4));
        assertEquals(0, count(month, 11));
        // Calendar markers use yyyyMMdd keys: the 16th is a repeat day carrying the weekly topic,
        // and the 17th has no marker.
        assertEquals("Weekly sync", month.getCalendarDateMap().get("20260316").getSchemes().get(0).getScheme());
        assertNull(month.getCalendarDateMap().get("20260317"));
    }
}
