/*
 * Opens the main activity on the month tab and checks the schedule list shown for the selected day
 * of the month grid. Two schedules are made today in book b1, and that book is selected on the
 * server. The test moves the grid to tomorrow, expecting the empty-day text, then back to today,
 * expecting both titles. Helpers read the visible text of the tree and find the month grid by
 * walking the decor view.
 */
package com.dortefen.mis.schedule.ui.main.month;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mis.schedule.ScheduleTestSupport;
import com.dortefen.mis.schedule.constants.AppConstants;
import com.dortefen.mis.schedule.ui.main.test.ScheduleActivity;
import com.dortefen.mis.schedule.view.month.ScheduleView;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.SpHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MonthScheduleFragmentTest extends ScheduleTestSupport {

    private static String shownText(View view) {
        StringBuilder text = new StringBuilder();
        // Each shown TextView's text is appended depth-first and followed by '|', so callers can
        // check with contains.
        if (view instanceof TextView && view.isShown()) text.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            if (view instanceof RecyclerView) {
                // RecyclerViews are laid out at a fixed 1080x1920 first, since they create their
                // rows only during layout.
                view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                view.layout(0, 0, 1080, 1920);
            }
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) text.append(shownText(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    /**
     * Returns the first month ScheduleView found depth-first, or null when none exists yet.
     */
    private static ScheduleView monthCalendar(View view) {
        if (view instanceof ScheduleView) return (ScheduleView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ScheduleView found = monthCalendar(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The month: a day with "Stand-up" and "Review" in the user's book lists both titles
     * when it is selected; the next day, with none, lists "暂无日程".
     */
    @Test
    public void theSelectedDayListsItsSchedules() {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 10);
        day.set(Calendar.MINUTE, 0);
        // Only the hour and minute are pinned; seconds and milliseconds stay as now.
        long ten = day.getTimeInMillis();
        make("Stand-up", ten, ten + 3600_000L, 0, "[]");
        // Review starts 4 x 3,600,000 ms after Stand-up, at 14:00, and ends at 15:00, so both fall
        // on the same day.
        make("Review", ten + 4 * 3600_000L, ten + 5 * 3600_000L, 0, "[]");
        com.dortefen.mobile.lib.net.ParamsArrayList book = new com.dortefen.mobile.lib.net.ParamsArrayList();
        book.addObject("bookIds", "[\"b1\"]");
        Answer saved = new Answer();
        com.dortefen.mis.schedule.http.ScheduleApi.getInstance().bookSelectSave("select", "test", book, saved);
        saved.await();
        // The tab is stored before the activity is built, so the activity opens on the month tab.
        SpHelper.getInstance(app).put(AppConstants.KEY_SELECT_TAB, "month", true);

        ScheduleActivity activity = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // The grid must exist and be shown before it can be scrolled.
        waitFor(() -> monthCalendar(root) != null && monthCalendar(root).isShown());
        // The date is cloned so that day keeps today's date for the scroll back.
        Calendar next = (Calendar) day.clone();
        next.add(Calendar.DATE, 1);
        // scrollToCalendar takes a one-based month, hence MONTH + 1.
        monthCalendar(root).scrollToCalendar(next.get(Calendar.YEAR), next.get(Calendar.MONTH) + 1, next.get(Calendar.DAY_OF_MONTH));
        // Tomorrow has no schedules, so the list must show the empty-day text and no longer
        // contain Stand-up.
        waitFor(() -> shownText(root).contains("暂无日程") && !shownText(root).contains("Stand-up"));

        monthCalendar(root).scrollToCalendar(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
        waitFor(() -> shownText(root).contains("Stand-up") && shownText(root).contains("Review"));
    }
}
