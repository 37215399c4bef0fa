/*
 * Checks conflict lookup against schedules made on the stub server. ann is busy from T0 to T0+2h
 * and bob from T0+3h to T0+4h, and the chosen window is T0+1h to T0+2h. Through
 * ScheduleConflictActivityViewModel, ann must be reported as conflicting, with her schedule
 * listed, and bob as free. Through ScheduleConflictActivity, started with the times and attendees
 * as extras, the status text must count one free person and one busy person.
 */
package com.dortefen.mis.schedule.ui.conflict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.dortefen.mis.schedule.R;
import com.dortefen.mis.schedule.ScheduleTestSupport;
import com.dortefen.mis.schedule.model.AttendeeModel;
import com.dortefen.mis.schedule.model.conflict.ConflictModel;
import com.dortefen.mobile.base.app.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ScheduleConflictViewModelTest extends ScheduleTestSupport {

    private static final long HOUR = 3600_000L;
    private static final long T0 = 1767261600000L;

    @Test
    public void onlyTheParticipantsWithOverlappingSchedulesConflict() {
        make("Ann busy", T0, T0 + 2 * HOUR, 0, "[{\"userId\":\"ann\"}]");
        make("Bob later", T0 + 3 * HOUR, T0 + 4 * HOUR, 0, "[{\"userId\":\"bob\"}]");

        ScheduleConflictActivityViewModel model = new ScheduleConflictActivityViewModel();
        // The window T0+1h to T0+2h overlaps ann's T0 to T0+2h by one hour, and ends an hour
        // before bob's schedule starts at T0+3h.
        model.requestGetPersonConflictList(T0 + HOUR, T0 + 2 * HOUR, 0L, Arrays.asList("ann", "bob"));
        waitFor(() -> model.getMConflictListData().getValue() != null);
        ArrayList<ConflictModel> people = model.getMConflictListData().getValue();
        // The answer is expected to keep the order of the ids asked for: ann first, then bob.
        assertEquals("ann", people.get(0).getUserId());
        assertTrue(people.get(0).isConflict());
        assertEquals("Ann busy", people.get(0).getScheduleList().get(0).getTopic());
        assertFalse(people.get(1).isConflict());
        // getToday is expected to be the window's start, as a string of milliseconds.
        assertEquals(String.valueOf(T0 + HOUR), people.get(0).getToday());
    }

    @Test
    public void theConflictScreenTellsWhoIsBusyInTheChosenTime() {
        make("Ann busy", T0, T0 + 2 * HOUR, 0, "[{\"userId\":\"ann\"}]");
        ArrayList<AttendeeModel> people = new ArrayList<>();
        for (String id : new String[]{"ann", "bob"}) {
            AttendeeModel person = new AttendeeModel();
            person.userId = id;
            people.add(person);
        }
        // The screen takes startTime, endTime and the attendee list from these extras, and only
        // userId is set on each AttendeeModel.
        Intent intent = new Intent(app, ScheduleConflictActivity.class)
                .putExtra("startTime", T0 + HOUR).putExtra("endTime", T0 + 2 * HOUR)
                .putParcelableArrayListExtra("ids", people);
        ScheduleConflictActivity screen = Robolectric.buildActivity(ScheduleConflictActivity.class, intent).setup().get();
        TextView status = screen.findViewById(R.id.conflict_choose_status);
        // The status stays empty until the conflict request answers.
        waitFor(() -> status.getText().length() > 0);
        assertEquals("1人有空，1人忙碌", status.getText().toString());
    }
}
