/*
 * Builds the main schedule activity under Robolectric on data created on the server from the test
 * base, then inspects the real view tree. Helpers walk the decor view recursively: one collects
 * day-view schedule blocks, one searches visible text and one looks for a shown month grid. Each
 * test stores the start tab under KEY_SELECT_TAB before building the activity, since that
 * preference picks list, day or month. It then polls the tree until the expected views appear.
 */
package com.dortefen.mis.schedule.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mis.schedule.R;
import com.dortefen.mis.schedule.constants.AppConstants;
import com.dortefen.mis.schedule.ui.book.ScheduleBookListActivity;
import com.dortefen.mobile.base.common.utils.SpHelper;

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

    /**
     * Collects every day-view ScheduleView depth-first, the given view included, appending them in
     * tree order.
     */
    private static void scheduleViews(View view, List<ScheduleView> found) {
        if (view instanceof ScheduleView) found.add((ScheduleView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) scheduleViews(((ViewGroup) view).getChildAt(i), found);
        }
    }

    /** Today 10:00: makes "Stand-up" then and "Tomorrow's" a day later in book b1, which the user shows; returns Stand-up's id. */
    private static String twoSchedulesShown() {
        // Only the hour and minute are set, so seconds and milliseconds come from the current
        // time; both schedules share that same offset.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 10);
        today.set(Calendar.MINUTE, 0);
        long ten = today.getTimeInMillis();
        // Stand-up runs from 10:00 for 3,600,000 ms (one hour); Tomorrow's starts 86,400,000 ms
        // (one day) later with the same length.
        String id = make("Stand-up", ten, ten + 3600_000L, 0, "[]");
        make("Tomorrow's", ten + 86400_000L, ten + 86400_000L + 3600_000L, 0, "[]");
        // the user shows the book "b1" that the schedules are in
        com.dortefen.mobile.lib.net.ParamsArrayList book = new com.dortefen.mobile.lib.net.ParamsArrayList();
        // bookIds is sent as a JSON array string, and await blocks so the selection is stored
        // before any activity loads.
        book.addObject("bookIds", "[\"b1\"]");
        Answer saved = new Answer();
        com.dortefen.mis.schedule.http.ScheduleApi.getInstance().bookSelectSave("select", "test", book, saved);
        saved.await();
        return id;
    }

    private static boolean hasText(View view, String text) {
        // isShown is true only when the view and all its ancestors are visible, so text in hidden
        // tabs or pages does not count.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            if (view instanceof RecyclerView) {
                // A RecyclerView creates its item views only during layout, so it is measured and
                // laid out at a fixed 1080x1920 before its children are searched; without this, no
                // list row would ever be found.
                view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                view.layout(0, 0, 1080, 1920);
            }
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * The list view shows today's and tomorrow's schedules; the book screen's month tab
     * (as the user picks it) puts the month grid in its place.
     */
    @Test
    public void theListViewShowsTheSchedulesAndTheMonthTabSwitchesToTheMonth() {
        twoSchedulesShown();
        // The tab is stored before the activity is built, so the activity starts on the list tab.
        SpHelper.getInstance(app).put(AppConstants.KEY_SELECT_TAB, "list", true);
        ScheduleActivity activity = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // Both schedules must show, so the list covers tomorrow as well as today.
        waitFor(() -> hasText(root, "Stand-up") && hasText(root, "Tomorrow's"));

        // A second activity, the book list screen, is built and its month tab clicked; the first
        // activity's tree must react while it stays open.
        ScheduleBookListActivity books = Robolectric.buildActivity(ScheduleBookListActivity.class).setup().get();
        books.findViewById(R.id.schedule_book_list_tab_month).performClick();
        // The test passes once tomorrow's entry has left the visible text and a month grid is
        // shown in its place.
        waitFor(() -> !hasText(root, "Tomorrow's") && hasShownMonth(root));
    }

    private static boolean hasShownMonth(View view) {
        // The month grid has the same simple name as the imported day view, hence the full name. A
        // grid found here counts only if it is shown, and the search goes on through the remaining
        // children.
        if (view instanceof com.dortefen.mis.schedule.view.month.ScheduleView) return view.isShown();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasShownMonth(((ViewGroup) view).getChildAt(i))) return true;
            }
        }
        return false;
    }

    @Test
    public void theDayViewShowsTodaysSchedulesFromTheServer() {
        SpHelper.getInstance(app).put(AppConstants.KEY_SELECT_TAB, "day", true);
        // The tab and both schedules are stored before the activity is built, which is all that
        // matters for their order.
        String id = twoSchedulesShown();

        ScheduleActivity activity = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        List<ScheduleView> shown = new ArrayList<>();
        waitFor(() -> {
            // The list is cleared on every poll, so views found in an earlier pass are not counted
            // twice.
            shown.clear();
            scheduleViews(activity.getWindow().getDecorView(), shown);
            return !shown.isEmpty();
        });
        // Exactly one block must appear, and it must be today's Stand-up, matched by id;
        // tomorrow's schedule must not show.
        assertEquals(1, shown.size());
        assertEquals(id, shown.get(0).getScheduleId());
    }

    /** A tap on the month title above the day view opens the year and month picker. */
    @Test
    public void theMonthTitleOpensTheYearAndMonthPicker() {
        SpHelper.getInstance(app).put(AppConstants.KEY_SELECT_TAB, "day", true);
        ScheduleActivity activity = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        // No schedules are needed here. The click must leave a showing PopupWindow at once, read
        // from the application shadow's latest popup without waiting.
        activity.findViewById(R.id.schedule_main_cur_month).performClick();
        android.widget.PopupWindow picker = org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow();
        assertTrue(picker != null && picker.isShowing());
    }
}
