/*
 * Runs the make-schedule activity under Robolectric and checks how its rows, pickers and activity
 * results act on the form and on MakeScheduleViewModel. Taps go through tap, which idles the main
 * looper so click work posted there is done before any assertion. Started activities are only
 * recorded by ShadowActivity, and their answers are fed back through receiveResult or a direct
 * onActivityResult call. The last test recreates the activity to check that the model keeps a
 * reserved room.
 */
package com.dortefen.mis.schedule.ui.make;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.dortefen.mis.schedule.R;
import com.dortefen.mis.schedule.ScheduleTestSupport;
import com.dortefen.mis.schedule.job.remind.RepeatEnum;
import com.dortefen.mis.schedule.model.AttendeeModel;
import com.dortefen.mis.schedule.ui.add.RepeatScheduleActivity;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.middle.mis.base.route.Router;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ScheduleMakeActivityTest extends ScheduleTestSupport {

    /** Taps a view of the form a second after the last accepted tap (the screen drops taps within 1 s). */
    private static void tap(ScheduleMakeActivity form, int id) {
        // Resetting the stored stamp to 0 means the debounce check always sees enough time passed.
        form.lastDebounceTime = 0;
        form.findViewById(id).performClick();
        // Idling runs whatever the click posted, such as showing a dialog or starting an activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ShadowActivity.IntentForResult repeatPageStarted(ScheduleMakeActivity form) {
        // Takes the next queued start-for-result, so each call consumes one; two taps need two
        // calls.
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        assertNotNull("the repeat page was not started", started);
        assertEquals("the repeat page was not started", RepeatScheduleActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(ScheduleMakeActivity.requestRepeat, started.requestCode);
        return started;
    }

    /** The form's time row opens the time picker; a repeat picked on its page shows in the repeat row, which opens the page again. */
    @Test
    public void theTimeRowOpensThePickerAndTheChosenRepeatShowsInItsRow() {
        // The route is resolved through Router first to check that it leads to this activity; the
        // form is then built from the Intent the route started.
        Router.build("mis://schedule/createSchedule").go(app);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ScheduleMakeActivity.class.getName(), opened.getComponent().getClassName());
        ScheduleMakeActivity form = Robolectric.buildActivity(ScheduleMakeActivity.class, opened).setup().get();
        View repeatRow = form.findViewById(R.id.schedule_repeat_layout);
        // The repeat row starts hidden while no repeat is chosen.
        assertEquals(View.GONE, repeatRow.getVisibility());

        tap(form, R.id.schedule_id_start);
        Dialog picker = ShadowDialog.getLatestDialog();
        // The latest dialog must be the time picker, recognised by its schedule_make_time_tab
        // view; it is dismissed before the next step.
        assertTrue(picker != null && picker.isShowing() && picker.findViewById(R.id.schedule_make_time_tab) != null);
        picker.dismiss();

        // The first time, the repeat button opens the repeat page, since the row is still hidden.
        tap(form, R.id.btn_schedule_repeat);
        ShadowActivity.IntentForResult started = repeatPageStarted(form);
        // The weekly choice comes back with RESULT_OK as a RepeatEnum parcelable under
        // KEY_REPEAT_SELECTED, in the form the repeat page's result takes.
        shadowOf(form).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra(RepeatScheduleActivity.KEY_REPEAT_SELECTED, new RepeatEnum(RepeatEnum.REPEAT_WEEKLY)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, repeatRow.getVisibility());
        // A chosen repeat makes the row visible, showing the weekly label.
        assertEquals("每周", ((TextView) form.findViewById(R.id.schedule_tv_repeat)).getText().toString());

        tap(form, R.id.schedule_repeat_layout);
        // The row reopens the page and passes the current choice back in.
        RepeatEnum passed = repeatPageStarted(form).intent.getParcelableExtra(RepeatScheduleActivity.KEY_REPEAT_SELECTED);
        assertEquals(RepeatEnum.REPEAT_WEEKLY, passed.type);
    }

    /** A group schedule whose user has no calendar book takes the picker's answer and keeps the group. */
    @Test
    public void aGroupScheduleWithoutABookTakesThePickedAttendees() {
        Intent opened = new Intent(app, ScheduleMakeActivity.class).putExtra("groupId", "g1").putExtra("groupName", "项目群");
        ScheduleMakeActivity form = Robolectric.buildActivity(ScheduleMakeActivity.class, opened).setup().get();
        // Resolves the model for this class from the form's own ViewModelStore, returning the
        // instance already stored there under the default key.
        MakeScheduleViewModel model = new ViewModelProvider(form).get(MakeScheduleViewModel.class);
        // Loading is asynchronous; two attendees means the load has finished.
        waitFor(() -> model.getAttendeeList().size() == 2); // the user and the group, no book
        AttendeeModel me = new AttendeeModel();
        me.userId = "u1";
        // The picker result goes straight to onActivityResult with a select_contact list that
        // holds only u1.
        form.onActivityResult(ScheduleMakeActivity.requestAttendee, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("select_contact", new ArrayList<>(Collections.singletonList(me))));
        // The group must stay first even though the picked list left it out.
        assertEquals("g1", model.getAttendeeList().get(0).userId);
    }

    /** A room reserved on the form is still held after the screen is rotated. */
    @Test
    public void aReservedRoomStaysAfterRotation() {
        ActivityController<ScheduleMakeActivity> controller = Robolectric.buildActivity(ScheduleMakeActivity.class).setup();
        // Room r1 is reserved in the shape a meeting-room result takes: a lock id, room type "1"
        // and the room id.
        controller.get().onActivityResult(ScheduleMakeActivity.requestMeetingRoom, Activity.RESULT_OK,
                new Intent().putExtra("roomLockedId", "lock1").putExtra("roomType", "1").putExtra("roomId", "r1"));
        // recreate destroys and rebuilds the activity as a rotation does; the ViewModel survives
        // this, so hasMeeting reads the state set before it.
        controller.recreate();
        assertTrue("the room was released", new ViewModelProvider(controller.get()).get(MakeScheduleViewModel.class).hasMeeting());
    }
}
