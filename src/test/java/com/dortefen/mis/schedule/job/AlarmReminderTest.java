/*
 * Checks how IJobManager turns a JobRequest's remind intervals into AlarmManager alarms. Each test
 * first clears the manager's static instance by reflection, then enqueues requests built by
 * request and reads the shadow AlarmManager. The first test fires the alarm's PendingIntent and
 * follows it to the ScheduleHelperCard it starts, carrying a RemindPush whose calendarId is the
 * schedule made on the stub server. The second checks that no-remind and already-past remind times
 * leave no alarm.
 */
package com.dortefen.mis.schedule.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.dortefen.mis.schedule.R;
import com.dortefen.mis.schedule.ScheduleTestSupport;
import com.dortefen.mis.schedule.constants.AppConstants;
import com.dortefen.mis.schedule.job.remind.RemindEnum;
import com.dortefen.mis.schedule.model.RemindPush;
import com.dortefen.mis.schedule.model.TimePeriod;
import com.dortefen.mis.schedule.ui.helper.ScheduleHelperCard;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.middle.mis.base.route.Warehouse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AlarmReminderTest extends ScheduleTestSupport {

    /** The job manager is one for the process: each test starts from a new one, on its own application. */
    @Before
    public void newJobManager() throws Exception {
        // Nulling the static field makes the next IJobManager.getInstance build a new manager for
        // this test's application, rather than reuse whatever an earlier test left in it.
        Field instance = IJobManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // ScheduleRouteTable files this route once it is in the build (it waits for the schedule screens).
        Warehouse.pageRoutes.put("mis://schedule/helper", ScheduleHelperCard.class);
    }

    /**
     * Builds a request for the schedule id starting at start, with one TimePeriod per minutes
     * value, in the order given.
     */
    private static JobRequest request(String id, long start, int... minutes) {
        ArrayList<TimePeriod> periods = new ArrayList<>();
        for (int minute : minutes) {
            periods.add(new TimePeriod(new RemindEnum(minute)));
        }
        return new JobRequest.Builder().jobId(id).startAtMillis(start).intervals(periods).build();
    }

    @Test
    public void theReminderCardComesUpAtTheRemindTime() throws Exception {
        // The start is an hour ahead, so a 15-minute reminder still falls in the future, 45
        // minutes from now.
        long start = System.currentTimeMillis() + 3600_000L;
        String id = make("Budget review", start, start + 1800_000L, 0, "[{\"userId\":\"u1\"}]");
        IJobManager.getInstance(app).enqueueJob(app, request(id, start, RemindEnum.REMIND_15_MIN));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The alarm is set at start minus the reminder: for a start one hour from now, 15 * 60_000
        // = 900000 ms earlier, which is 45 minutes from now.
        assertEquals(start - 15 * 60_000L, alarm.getTriggerAtMs());
        // Sending the PendingIntent runs what the alarm would run, but the activity start shows up
        // only after the main looper has run, so the test waits for it.
        alarm.operation.send();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(ScheduleHelperCard.class.getName(), shown.getComponent().getClassName());
        RemindPush push = shown.getParcelableExtra(AppConstants.KEY_SCHEDULE_REMIND);
        assertEquals(id, push.calendarId);
        // The card built from that intent must show the topic passed to make in its topic view.
        ScheduleHelperCard card = Robolectric.buildActivity(ScheduleHelperCard.class, shown).setup().get();
        assertEquals("Budget review", ((TextView) card.findViewById(R.id.schedule_helper_topic)).getText().toString());
    }

    @Test
    public void noRemindAndPastTimesSetNoAlarm() {
        long now = System.currentTimeMillis();
        IJobManager manager = IJobManager.getInstance(app);
        // s1 asks for 5 minutes and for no reminder on a start an hour ahead. s2 asks for 1 hour
        // on a start one minute away, so its remind time is 59 minutes in the past. The test
        // expects neither request to set an alarm.
        manager.enqueueJob(app, request("s1", now + 3600_000L, RemindEnum.REMIND_5_MIN, RemindEnum.NO_REMIND));
        manager.enqueueJob(app, request("s2", now + 60_000L, RemindEnum.REMIND_1_HOUR));
        assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }
}
