/*
 * Checks, through a recording view, that the schedule presenter gives the view one list of events
 * per chosen colleague, in the order the colleagues were chosen, with only that day's events in
 * each list. It also checks that an empty member list from a result bundle gives no columns. The
 * Screen fake keeps only the last list passed to setScheduleData, and the tests read that list
 * after the presenter reports.
 */
package com.dortefen.mis.schedule.ui.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.dortefen.mis.schedule.ScheduleTestSupport;
import com.dortefen.mis.schedule.model.OtherPersonBean;
import com.dortefen.mis.schedule.view.day.ScheduleEvent;
import com.dortefen.mobile.base.app.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ShowSchedulePresenterTest extends ScheduleTestSupport {

    /**
     * Fake view: columns holds the latest argument of setScheduleData, and every other callback
     * does nothing.
     */
    static class Screen implements ShowScheduleContract.View {
        List<? extends List<? extends ScheduleEvent>> columns;
        public void setData(ArrayList<OtherPersonBean> list) { }
        public void setScheduleData(List<? extends List<? extends ScheduleEvent>> list) { columns = list; }
        public void showToast(String msg) { }
        public void finish() { }
    }

    /**
     * Builds a colleague with only a bspId set. The test's events name "ann" in their userId list,
     * and the assertions show that this is how an event finds its column.
     */
    private static OtherPersonBean person(String id) {
        OtherPersonBean bean = new OtherPersonBean();
        bean.setBspId(id);
        return bean;
    }

    @Test
    public void theChosenColleaguesSchedulesOfTheDayComeInTheirColumns() {
        Calendar day = Calendar.getInstance();
        // clear() zeroes the seconds and milliseconds, so nine is exactly 9:00 on that day. The
        // second event starts 86,400,000 ms (24 h) later, on the next day, so it must not show up.
        day.clear();
        day.set(2026, Calendar.APRIL, 7, 9, 0);
        long nine = day.getTimeInMillis();
        make("Ann at nine", nine, nine + 3600_000L, 0, "[{\"userId\":\"ann\"}]");
        make("Ann next day", nine + 86400_000L, nine + 86400_000L + 3600_000L, 0, "[{\"userId\":\"ann\"}]");

        Screen screen = new Screen();
        ShowSchedulePresenter presenter = new ShowSchedulePresenter(screen);
        ArrayList<OtherPersonBean> chosen = new ArrayList<>();
        chosen.add(person("bob"));
        chosen.add(person("ann"));
        presenter.setSelectedMember(chosen);
        presenter.setScheduleDate(day.getTime());
        // Clearing columns here means the wait below can end only on a report made after
        // getOtherPersonSchedule, not on one left from the setters.
        screen.columns = null;
        presenter.getOtherPersonSchedule();
        waitFor(() -> screen.columns != null);

        // Columns follow the chosen order: bob comes first and has no events, ann comes second
        // with only her 9:00 event. getStart counts minutes from midnight, so 9 * 60 = 540.
        assertTrue(screen.columns.get(0).isEmpty());
        assertEquals(1, screen.columns.get(1).size());
        assertEquals(9 * 60, screen.columns.get(1).get(0).getStart());
    }

    @Test
    public void aGroupWithoutMembersShowsNoColumns() {
        Screen screen = new Screen();
        ShowSchedulePresenter presenter = new ShowSchedulePresenter(screen);
        Bundle members = new Bundle();
        members.putString("memberList", "[]");
        // The member list arrives as a JSON string under "memberList". With "[]" the view already
        // holds an empty column list when onResultOk returns, so this test needs no wait.
        presenter.onResultOk(members);

        assertTrue(screen.columns.isEmpty());
    }
}
