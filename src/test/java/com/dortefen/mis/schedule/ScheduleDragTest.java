/*
 * Checks that dragging a schedule in the day view moves it by whole quarter hours and that the
 * server store keeps the move. dayShows builds ScheduleActivity step by step and idles the main
 * looper before making the window visible, so the day's list can answer before the day's page
 * exists. scheduleShown then searches the view tree for the ScheduleView with the wanted id. touch
 * dispatches synthetic motion events that share one down time, and the test reads the new times
 * back from the store.
 */
package com.dortefen.mis.schedule;

import static com.dortefen.mobile.plugin.login.SignInBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.mis.schedule.ui.main.test.ScheduleActivity;
import com.dortefen.mis.schedule.view.day.ScheduleView;
import com.dortefen.mobile.plugin.login.SignInBackend;
import com.dortefen.stubserver.StubServer;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;

/** A schedule dragged in the day view from 10:00 to 14:00 is kept there; the day shows its list also when the list answers before the day's page is made. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleDragTest {

    /**
     * Depth-first search of the view tree for the ScheduleView whose schedule id equals id.
     * Returns null while no such view is attached.
     */
    private static ScheduleView scheduleShown(View view, String id) {
        if (view instanceof ScheduleView && id.equals(((ScheduleView) view).getScheduleId())) return (ScheduleView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ScheduleView found = scheduleShown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Kept static so the test can pause, stop and destroy the activity from the first dayShows
     * before calling it again.
     */
    private static ActivityController<ScheduleActivity> day;

    /** Opens the schedule; its day list may answer before the window is shown and the day's page made. */
    private static ScheduleView dayShows(String id) {
        // Instead of setup(), the activity is built without visible(), and the looper gets 100
        // rounds of 50 ms before the window is shown, so the list's answer can arrive first.
        day = Robolectric.buildActivity(ScheduleActivity.class).create().start().postCreate(null).resume();
        for (int i = 0; i < 100; i++) {
            idle(50);
        }
        day.visible();
        // A one-slot array, because the lambda may capture only effectively final locals yet has
        // to hand the found view out.
        ScheduleView[] found = new ScheduleView[1];
        waitFor(() -> (found[0] = scheduleShown(day.get().getWindow().getDecorView(), id)) != null);
        return found[0];
    }

    private static void idle(long millis) {
        // Advances the looper clock by the given time, then sleeps 20 ms of real time, since
        // looper time alone does not let other threads run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private static void touch(View view, long down, int action, float y) {
        // Every event carries the gesture's first down time and a fixed x of 20; only y changes
        // between events. The 50 ms idle lets anything the view posts get handled.
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 20, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    @Test
    public void aScheduleDraggedFromTenToTwoIsKeptThere() {
        StubServer server = SignInBackend.signedIn("u1", "王五", "13800138000").http;
        // Today's local midnight in epoch milliseconds. ten is 10:00 on that day, that is midnight
        // plus 36,000,000 ms.
        long midnight = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        long ten = midnight + 10 * 3600_000L;
        server.store().put("books", JsonParser.parseString("{b1:{id:'b1',name:'王五',color:'#FF5319',userRole:1,isDefault:1,ownerId:'u1'}}"));
        server.store().put("selectedBooks", JsonParser.parseString("['b1']"));
        server.store().put("schedules", JsonParser.parseString("{'1':{id:'1',topic:'周会',bookId:'b1',type:1,repeatEvent:0,"
                + "startTime:" + ten + ",endTime:" + (ten + 3600_000L) + ",ownerId:'u1',ownerRealname:'王五',excludeDates:[],"
                + "participants:[{userId:'u1',userRealName:'王五',userRole:1,acceptResult:1}]}}"));

        ScheduleView meeting = dayShows("1");
        // getStartTime counts minutes from midnight, so 10:00 reads 600.
        assertEquals(10 * 60, meeting.getStartTime());
        // held, then drawn down 16 quarter hours
        long down = SystemClock.uptimeMillis();
        touch(meeting, down, MotionEvent.ACTION_DOWN, 20);
        // 600 ms pass between the down event and the first move, which is longer than the
        // long-press timeout, so the hold can start the drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        touch(meeting, down, MotionEvent.ACTION_MOVE, 20);
        // The move goes 16.5 drag items down, and the test expects it to land on 16 quarter hours.
        // That is 4 hours, so 10:00–11:00 becomes 14:00–15:00.
        touch(meeting, down, MotionEvent.ACTION_MOVE, 20 + meeting.getDragItemSize() * 16.5f);
        touch(meeting, down, MotionEvent.ACTION_UP, 20 + meeting.getDragItemSize() * 16.5f);
        // The new start has to reach the store; the end follows with the one-hour length kept.
        waitFor(() -> server.store().get("schedules").getAsJsonObject().getAsJsonObject("1").get("startTime").getAsLong() == ten + 4 * 3600_000L);
        assertEquals(ten + 5 * 3600_000L, server.store().get("schedules").getAsJsonObject().getAsJsonObject("1").get("endTime").getAsLong());

        // left, and opened again
        day.pause().stop().destroy();
        // After reopening, the schedule shows at 14:00, which is 840 minutes.
        assertEquals(14 * 60, dayShows("1").getStartTime());
    }
}
