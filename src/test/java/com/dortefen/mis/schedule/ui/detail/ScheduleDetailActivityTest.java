/*
 * Opens ScheduleDetailActivity on a schedule made on the stub server, passing its id and a from
 * value of schedule as extras, and waits for the screen's request to fill it in. The first test
 * checks the topic and that the detail root and attendee views are visible. The second adds a
 * conferenceOffice entry to the stored schedule before opening, then checks that the booked room's
 * name and row appear.
 */
package com.dortefen.mis.schedule.ui.detail;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dortefen.mis.schedule.R;
import com.dortefen.mis.schedule.ScheduleTestSupport;
import com.dortefen.mis.schedule.constants.AppConstants;
import com.dortefen.mobile.base.app.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ScheduleDetailActivityTest extends ScheduleTestSupport {

    @Test
    public void theDetailScreenShowsTheScheduleFromTheServer() {
        String id = make("Design sync", 1767261600000L, 1767265200000L, 0,
                "[{\"userId\":\"boss\"},{\"userId\":\"u1\"}]");
        Intent intent = new Intent(app, ScheduleDetailActivity.class).putExtra(AppConstants.KEY_ID, id)
                .putExtra(AppConstants.KEY_FROM, "schedule");
        ScheduleDetailActivity activity = Robolectric.buildActivity(ScheduleDetailActivity.class, intent).setup().get();

        TextView topic = activity.findViewById(R.id.scheduleTopic);
        // The topic stays empty until the detail request answers, so the visibility checks come
        // after the wait.
        waitFor(() -> "Design sync".contentEquals(topic.getText()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.detailRoot).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.attendeeView).getVisibility());
    }

    /** A schedule with a booked meeting room shows the room's row on the detail screen. */
    @Test
    public void theDetailScreenShowsTheBookedRoom() {
        String id = make("Design sync", 1767261600000L, 1767265200000L, 0, "[{\"userId\":\"u1\"}]");
        // The store keeps all schedules in one object keyed by id. The conferenceOffice value is
        // added as a JSON string, and the whole object is put back so the store holds the edit
        // whether or not get returned a copy.
        com.google.gson.JsonObject all = server.store().get("schedules").getAsJsonObject();
        all.getAsJsonObject(id).addProperty("conferenceOffice", "[{\"meetingId\":\"m1\",\"meetingName\":\"3F-A101\"}]");
        server.store().put("schedules", all);
        Intent intent = new Intent(app, ScheduleDetailActivity.class).putExtra(AppConstants.KEY_ID, id)
                .putExtra(AppConstants.KEY_FROM, "schedule");
        ScheduleDetailActivity activity = Robolectric.buildActivity(ScheduleDetailActivity.class, intent).setup().get();

        TextView room = activity.findViewById(R.id.tvScheduleMeeting);
        // The room's name is expected to be the meetingName from that entry.
        waitFor(() -> "3F-A101".contentEquals(room.getText()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scheduleMeetingLayout).getVisibility());
    }
}
