package com.dortefen.mis.schedule.ui.main;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.dortefen.mis.schedule.ScheduleTestSupport;
import com.dortefen.mis.schedule.ui.main.test.ScheduleActivity;
import com.dortefen.mis.schedule.view.day.ScheduleView;
import com.dortefen.mobile.base.app.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ScheduleActivityTest extends ScheduleTestSupport {

    private static void scheduleViews(View view, List<ScheduleView> found) {
        if (view instanceof ScheduleView) found.add((ScheduleView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) scheduleViews(((ViewGroup) view).getChildAt(i), found);
        }
    }

    @Test
    public void theDayViewShowsTodaysSchedulesFromTheServer() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 10);
        today.set(Calendar.MINUTE, 0);
        long ten = today.getTimeInMillis();
        String id = make("Stand-up", ten, ten + 3600_000L, 0, "[]");
        make("Tomorrow's", ten + 86400_000L, ten + 86400_000L + 3600_000L, 0, "[]");
        // the user shows the book "b1" that the schedules are in
        com.dortefen.mobile.lib.net.ParamsArrayList book = new com.dortefen.mobile.lib.net.ParamsArrayList();
        book.addObject("bookIds", "[\"b1\"]");
        Answer saved = new Answer();
        com.dortefen.mis.schedule.http.ScheduleApi.getInstance().bookSelectSave("select", "test", book, saved);
        saved.await();

        ScheduleActivity activity = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        List<ScheduleView> shown = new ArrayList<>();
        waitFor(() -> {
            shown.clear();
            scheduleViews(activity.getWindow().getDecorView(), shown);
            return !shown.isEmpty();
        });
        assertEquals(1, shown.size());
        assertEquals(id, shown.get(0).getScheduleId());
    }
}
