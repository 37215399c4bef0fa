/*
 * Drives AppCenterActivity as a user would, with apps served by the server and fetched into the
 * local table first. open routes to the activity, builds it and waits for its category tabs. rows
 * reads the adapter's backing list, and cell finds, scrolls to and returns an app's grid view.
 * click, touch and dragFirstOverSecond feed taps and drags while running the main looper. The
 * tests check listing and badges, editing and saving the common apps, opening apps, the eight-app
 * limit, tab tracking while scrolling and the empty cases.
 */
package com.dortefen.mobile.pluginappcenter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.firmim.logic.initialization.AllProcessAppLifecycleCallback;
import com.dortefen.mobile.plugin.mistodo.internal.todosearch.TodoSearchActivity;
import com.dortefen.mobile.plugin.weblib.ui.WebActivity;
import com.dortefen.mobile.plugin.weblib.webview.commonconfig.DefaultConfig;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.pluginappcenter.AppCenterTestSupport;
import com.dortefen.mobile.pluginappcenter.R;
import com.dortefen.mobile.pluginappcenter.data.AppManager;
import com.dortefen.mobile.pluginappcenter.data.local.AppsServiceImp;
import com.dortefen.mobile.pluginappcenter.model.AppModel;
import com.dortefen.mobile.pluginappcenter.ui.helper.AppDragHelper;
import com.dortefen.mobile.pluginappcenter.ui.helper.AppListAdapter;
import com.dortefen.stubserver.pluginappcenter.AppCenterHandler;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The tall screen size keeps more of the grid laid out at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class, qualifiers = "w360dp-h1000dp")
public class AppCenterActivityTest extends AppCenterTestSupport {

    private AppCenterActivity activity;

    /**
     * setup() takes the activity through create, start, resume and visible. The wait for a tab
     * then ensures the app list has reached the tab layout before the test reads it.
     */
    private AppCenterActivity open() {
        Router.build("/appcenter/index").go(app);   // as the app opens it
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AppCenterActivity.class.getName(), started.getComponent().getClassName());
        activity = Robolectric.buildActivity(AppCenterActivity.class, started).setup().get();
        waitFor(() -> ((TabLayout) activity.findViewById(R.id.app_list_tab)).getTabCount() > 0);
        return activity;
    }

    /**
     * These rows include the category title rows and a blank footer, so an app can appear twice
     * and the list is longer than the app count.
     */
    private List<AppModel> rows() {
        RecyclerView list = activity.findViewById(R.id.app_list_apps);
        return ((AppListAdapter) list.getAdapter()).getData();
    }

    /** The app's cell in the grid (its category's title row comes before it). */
    private View cell(String appId) {
        RecyclerView list = activity.findViewById(R.id.app_list_apps);
        waitFor(() -> !list.isLayoutRequested());
        // Searching from the end returns the app's own cell rather than its category's title row.
        // The scroll and the layout wait make sure findViewHolderForAdapterPosition has a holder
        // to return.
        for (int i = rows().size() - 1; i >= 0; i--) {
            if (appId.equals(rows().get(i).appId)) {
                list.scrollToPosition(i);
                waitFor(() -> !list.isLayoutRequested());
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError("no cell for " + appId);
    }

    private void click(View view) {
        view.performClick();
        // Lets work the click posted to the main looper run before the test checks its effect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    @Test
    public void listsTheServerAppsByCategoryWithBadgesAndTheRecentOnes() {
        JsonObject attendance = app("1", "kaoqin", "考勤", "办公", 1, 2);
        attendance.addProperty("actualVersion", 60000);   // newer than the app: marked NEW
        JsonObject hidden = app("4", "old", "旧应用", "办公", 1, 2);
        // Not displayed, so only 3 of the 4 served apps reach the local table.
        hidden.addProperty("isDisplay", 0);
        serverHolds(attendance, app("2", "workbench", "工作台", "办公", 1, 1),
                app("3", "crm", "客户", "销售", 2, 2), hidden);
        // This to-do count becomes the workbench app's number badge.
        server.store().put(AppCenterHandler.KEY_WORKBENCH_TODO, new JsonPrimitive(5));
        homeFetchesApps(3);
        AppsServiceImp service = new AppsServiceImp();
        service.saveCommonApps(service.getAppModel("crm"));   // crm was opened before

        open();
        // The count arrives after the list is shown, so the test waits until the badge turns
        // visible.
        waitFor(() -> cell("workbench").findViewById(R.id.text_badge_number).getVisibility() == View.VISIBLE);

        TabLayout tabs = activity.findViewById(R.id.app_list_tab);
        // The tabs follow categorySort: 办公 (1) before 销售 (2).
        assertEquals(2, tabs.getTabCount());
        assertEquals("办公", tabs.getTabAt(0).getText());
        assertEquals("销售", tabs.getTabAt(1).getText());
        List<String> titles = new ArrayList<>();
        for (AppModel row : rows()) {
            titles.add(row.title);
        }
        // the second category's first app is its title row too; a blank footer ends the list
        assertEquals("[考勤, 工作台, 客户, 客户, null]", titles.toString());
        assertEquals("5", ((TextView) cell("workbench").findViewById(R.id.text_badge_number)).getText().toString());
        assertEquals("NEW", ((TextView) cell("kaoqin").findViewById(R.id.text_badge_number)).getText().toString());

        // The one app saved as common before opening is the only entry in the recent row.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.app_List_recent_user_layout).getVisibility());
        RecyclerView recent = activity.findViewById(R.id.recycler_app_list_use);
        assertEquals(1, recent.getAdapter().getItemCount());
        assertTrue(server.store().received().stream().anyMatch(r -> r.path.equals("/api/app/all")));
    }

    private List<String> commonApps() {
        // Reads AppManager's in-memory list, which editing changes before anything is saved.
        List<String> ids = new ArrayList<>();
        for (AppModel model : AppManager.getInstance().getCommonList()) {
            ids.add(model.appId);
        }
        return ids;
    }

    private void touch(View view, int action, float x, float y) {
        // Down time and event time are both the current uptime, and meta state is 0. The event is
        // recycled once dispatched, and 20 ms of idling lets the view react.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Long-presses the first app of the edit grid and drags it over the second. */
    private void dragFirstOverSecond(RecyclerView grid) {
        View first = grid.getChildAt(0);
        View second = grid.getChildAt(1);
        // The gesture starts at the centre of the first cell.
        float y = first.getTop() + first.getHeight() / 2f;
        float x = first.getLeft() + first.getWidth() / 2f;
        touch(grid, MotionEvent.ACTION_DOWN, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));   // long press starts the drag
        // The target is a quarter of a cell width past the second cell's right edge. Moving there
        // in 8 equal steps along the same row lets the drag helper see each position on the way.
        float to = second.getRight() + first.getWidth() / 4f;
        for (int step = 1; step <= 8; step++) {
            touch(grid, MotionEvent.ACTION_MOVE, x + (to - x) * step / 8f, y);
        }
        touch(grid, MotionEvent.ACTION_UP, to, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void editedAppsAreSavedToTheServerInTheirOrderAndComeBack() {
        serverHolds(app("1", "kaoqin", "考勤", "办公", 1, 2), app("2", "workbench", "工作台", "办公", 1, 1),
                app("3", "crm", "客户", "销售", 2, 2));
        homeFetchesApps(3);
        open();

        // Enters edit mode, where a tap on a list cell adds that app to the common list.
        click(activity.findViewById(R.id.text_app_list_edit));
        click(cell("crm"));
        click(cell("kaoqin"));
        click(cell("workbench"));
        // The apps are added in the order they were tapped, not in list order.
        assertEquals("[crm, kaoqin, workbench]", commonApps().toString());
        // The label shows the current count against the limit of 8.
        assertEquals("（3/8）", ((TextView) activity.findViewById(R.id.app_list_use_app_count)).getText().toString());

        RecyclerView grid = activity.findViewById(R.id.recycler_app_list_edit);
        waitFor(() -> grid.getChildCount() == 3);
        click(grid.getChildAt(1));   // a tap in the edit grid removes the app
        waitFor(() -> grid.getChildCount() == 2);
        assertEquals("[crm, workbench]", commonApps().toString());
        dragFirstOverSecond(grid);
        // The drag has swapped the two remaining apps.
        assertEquals("[workbench, crm]", commonApps().toString());

        click(activity.findViewById(R.id.app_list_save));
        waitFor(() -> server.store().get(AppCenterHandler.KEY_APP_SET) != null);
        // The server receives the edited order with each app's id and name.
        assertEquals("[{\"appId\":\"workbench\",\"appName\":\"工作台\"},{\"appId\":\"crm\",\"appName\":\"客户\"}]",
                server.store().get(AppCenterHandler.KEY_APP_SET).toString());

        // another phone: an empty local table, filled from the server, opens with the same order
        newPhone();
        // Only the server holds the saved order now, so it must come back through the fetch and
        // the open.
        homeFetchesApps(3);
        open();
        assertEquals("[workbench, crm]", commonApps().toString());
        // The grid outside edit mode shows the two saved apps.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recycler_app_list_simple)).getAdapter().getItemCount());
    }

    @Test
    public void tappingAnAppOpensItAsItsModelSaysAndMakesItRecent() {
        new AllProcessAppLifecycleCallback().onAppCreateWithUI(app, "com.dortefen.mismobile");   // the app's routes
        JsonObject expense = app("1", "expense", "报销", "办公", 1, 2);
        expense.addProperty("actualVersion", 60000);
        JsonObject todo = app("2", "todo", "待办", "办公", 1, 1);
        todo.addProperty("entranceUrl", "mis://todo/search?keyword=trip");
        serverHolds(expense, todo);
        homeFetchesApps(2);
        open();

        click(cell("expense"));
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // A type-2 app opens WebActivity, whose config carries the app's entrance URL.
        assertEquals("https://apps.example/expense", ((DefaultConfig) web.getParcelableExtra("webConfig")).url);
        click(cell("todo"));
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(TodoSearchActivity.class.getName(), page.getComponent().getClassName());
        // The native route passes the URL's keyword query parameter and the app's name as extras.
        assertEquals("trip", page.getStringExtra("keyword"));
        assertEquals("待办", page.getStringExtra("appName"));

        List<String> recent = new ArrayList<>();
        for (AppModel model : new AppsServiceImp().getRecentApps(10)) {
            recent.add(model.appId + ":" + model.badgeType);   // opening clears the NEW mark
        }
        // The most recently opened app comes first.
        assertEquals("[todo:0, expense:0]", recent.toString());
    }

    @Test
    public void editingStopsAtEightAppsAndBackDiscardsTheChanges() {
        // Nine apps, with the first eight already chosen on the server, so the common list starts
        // full.
        JsonObject[] apps = new JsonObject[9];
        JsonArray mine = new JsonArray();
        for (int i = 0; i < 9; i++) {
            apps[i] = app(String.valueOf(i + 1), "app" + (i + 1), "应用" + (i + 1), "办公", 1, 2);
            if (i < 8) {
                JsonObject chosen = new JsonObject();
                chosen.addProperty("appId", "app" + (i + 1));
                mine.add(chosen);
            }
        }
        serverHolds(apps);
        server.store().put(AppCenterHandler.KEY_APP_SET, mine);
        homeFetchesApps(9);
        open();
        String saved = commonApps().toString();
        assertEquals(8, commonApps().size());

        click(activity.findViewById(R.id.text_app_list_edit));
        // A ninth app is refused: the list is unchanged and a toast reports the limit.
        click(cell("app9"));
        assertEquals(saved, commonApps().toString());
        assertEquals("最多添加8个常用应用", ShadowToast.getTextOfLatestToast());

        RecyclerView grid = activity.findViewById(R.id.recycler_app_list_edit);
        waitFor(() -> grid.getChildCount() == 8);
        // Removing app1 in the edit grid frees a slot, and app9 then joins at the end.
        click(grid.getChildAt(0));
        click(cell("app9"));
        assertEquals("[app2, app3, app4, app5, app6, app7, app8, app9]", commonApps().toString());

        // Back leaves edit mode and discards every change. The saved list comes back, the save
        // button hides, and the stored common apps still number 8.
        activity.onBackPressed();
        assertEquals(saved, commonApps().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.app_list_save).getVisibility());
        assertEquals(8, new AppsServiceImp().getMeApps(8).size());
    }

    @Test
    public void aTopRowInsideTheLastCategoryMarksItsTab() {
        JsonObject[] apps = new JsonObject[10];
        for (int i = 0; i < 10; i++) {
            // The first 4 apps go in 办公 (sort 1), the other 6 in 销售 (sort 2).
            apps[i] = app(String.valueOf(i + 1), "app" + (i + 1), "应用" + (i + 1), i < 4 ? "办公" : "销售", i < 4 ? 1 : 2, 2);
        }
        serverHolds(apps);
        homeFetchesApps(10);
        open();
        // The drag helper is a private field of the activity, so the test reads it by reflection.
        AppDragHelper helper = ReflectionHelpers.getField(activity, "dragHelper");
        // Each entry is the row where a category starts. Because a category's first app repeats as
        // its title row, starts[1] + 2 is the last category's second app. The expected tab index
        // of 1 selects that last category's tab.
        int[] starts = helper.getCategoryIndex();
        assertEquals(2, starts.length);

        // the top row is the last category's second app; the footer is not yet in view
        assertEquals(1, helper.getAppListRecyclerScrollPos(starts, starts[1] + 2, rows().size() - 3));
    }

    @Test
    public void onlyPlatformRecommendedAppsLeaveNoAppCell() {
        JsonObject platform = app("1", "p1", "平台推荐", "办公", 1, 2);
        platform.addProperty("isPlatformRecommend", 1);
        serverHolds(platform);
        homeFetchesApps(1);
        Router.build("/appcenter/index").go(app);
        // The activity is built from the routed intent without open(), and the test waits for one
        // laid-out child instead of for a tab.
        activity = Robolectric.buildActivity(AppCenterActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView list = activity.findViewById(R.id.app_list_apps);
        waitFor(() -> list.getChildCount() == 1 && !list.isLayoutRequested());

        // The platform-recommended app gets no row, leaving only the footer.
        assertEquals(1, rows().size());   // the blank footer alone
        // The footer has no icon view, which shows that no app cell was laid out.
        assertEquals(null, list.getChildAt(0).findViewById(R.id.image_app_list_icon));
    }

    @Test
    public void anEmptyServerListShowsTheFailure() {
        // The server returns an empty list, and the local table was never filled.
        serverHolds();
        // The activity is built without the routed intent. The check is that the failure message
        // shown is the empty-result error's message.
        Robolectric.buildActivity(AppCenterActivity.class).setup();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(ErrorCode.EMPTY_RESULT.getMessage(), ShadowToast.getTextOfLatestToast());
    }
}
