/*
 * Points the app at a fresh StubServer with a stored token and user tag, opens a database for
 * "firmimhome", and empties and reloads AppManager. It stores a parent app "HR" with one web child
 * "Leave", plus an app set naming HR. The tests open MainActivity and wait on its home grid or
 * banner pager. One tap path goes from HR through ChildAppsActivity to a WebActivity for the
 * child's entrance url; another goes from a banner page to a WebActivity for one of two links.
 * Views are measured and laid out by hand before their children are read, and waitFor idles the
 * main looper until a value appears.
 */
package com.dortefen.mobile.firmim.logic.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.AppEnvironmentSetting;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.base.dbcenter.db.DaoManager;
import com.dortefen.mobile.firmim.R;
import com.dortefen.mobile.firmim.logic.home.home.childapps.ChildAppsActivity;
import com.dortefen.mobile.imkit.unit.UserHelper;
import com.dortefen.mobile.plugin.weblib.ui.WebActivity;
import com.dortefen.mobile.plugin.weblib.webview.commonconfig.DefaultConfig;
import com.dortefen.mobile.pluginappcenter.data.AppManager;
import com.dortefen.stubserver.StubServer;
import com.dortefen.stubserver.firmim.BannerHandler;
import com.dortefen.stubserver.pluginappcenter.AppCenterHandler;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.Supplier;

/**
 * The home tab of a signed-in user's MainActivity shows the user's apps from the
 * stand-in server: the user's chosen app, then the others fill the grid; a parent app opens
 * ChildAppsActivity with its child apps, whose web app opens its page; the banners come from the
 * stand-in and a tap opens the banner's page.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeWorkbenchTest {

    private Application app;
    private StubServer server;

    @Before
    public void serverHoldsTheApps() {
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start();
        SpHelper sp = SpHelper.getInstance(app);
        sp.put(AppConstant.SPConfig.NET_HOST, server.url(), true);
        sp.put("privacy_auth", true, true);
        sp.put("token", "t-1", true);
        sp.put("userTag", "u1", true);
        AppConstant.BuildType = "debug";
        AppEnvironmentSetting.init(app);
        DaoManager.init(app, "firmimhome");
        AppManager.getInstance().clearApp();
        AppManager.getInstance().initModel();
        // HR (id 7) has no entrance url. Leave has one and has parentId '7', which is the parentId
        // extra the HR tap later carries.
        JsonArray apps = JsonParser.parseString("["
                + "{id:'7',alias:'hr',name:'HR',type:1,categoryName:'Office',categorySort:'1',sortId:7,isDisplay:1},"
                + "{id:'8',alias:'hr-leave',name:'Leave',type:2,entranceUrl:'https://apps.example/leave',"
                + "parentId:'7',categoryName:'Office',categorySort:'1',sortId:8,isDisplay:1}]").getAsJsonArray();
        server.store().put(AppCenterHandler.KEY_APPS, apps);
        server.store().put(AppCenterHandler.KEY_APP_SET, JsonParser.parseString("[{appId:'hr',appName:'HR'}]"));
    }

    @After
    public void signOut() {
        UserHelper.getInstance().logout();
    }

    private MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
    }

    @Test
    public void homeShowsTheUsersAppsFromTheServer() {
        RecyclerView list = main().findViewById(R.id.app_list_home);
        // waitFor treats only null as not ready, so the condition maps false to null; a plain
        // false would end the wait at once.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0 ? true : null);
        // The grid count must equal the two stored apps.
        assertEquals(2, list.getAdapter().getItemCount());
        System.out.println("home shows " + list.getAdapter().getItemCount() + " apps from the stand-in");
    }

    @Test
    public void theParentAppListsItsChildAppsAndAChildOpensItsPage() {
        RecyclerView list = main().findViewById(R.id.app_list_home);
        // cell returns null until the adapter has items and a laid-out row shows "HR", so waitFor
        // keeps idling until then.
        View hr = waitFor(() -> cell(list, "HR"));
        shadowOf(app).clearNextStartedActivities();
        hr.performClick();
        // Idling runs any navigation the click posted before the started queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("mis.intent.action.ChildApps", started.getAction());
        // The extra is HR's id "7", the value the child app names as its parent.
        assertEquals("7", started.getStringExtra("parentId"));
        assertEquals(ChildAppsActivity.class.getName(),
                app.getPackageManager().resolveActivity(started, 0).activityInfo.name);

        ChildAppsActivity children = Robolectric.buildActivity(ChildAppsActivity.class,
                new Intent(started).setClass(app, ChildAppsActivity.class)).setup().get();
        RecyclerView childList = children.findViewById(R.id.recycler_view_home_app);
        View leave = waitFor(() -> cell(childList, "Leave"));
        // Only the one child with parentId '7' is listed.
        assertEquals(1, childList.getAdapter().getItemCount());
        leave.performClick();
        // getNextStartedActivity returns null until something is started, so it serves directly as
        // a waitFor value.
        Intent web = waitFor(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://apps.example/leave", ((DefaultConfig) web.getParcelableExtra("webConfig")).url);
        System.out.println("HR -> ChildAppsActivity lists Leave -> " + web.getComponent().getShortClassName());
    }

    @Test
    public void homeShowsTheBannersAndATapOpensItsPage() {
        server.store().put(BannerHandler.KEY_BANNERS, JsonParser.parseString("["
                + "{id:'b1',title:'Spring fair',image:'',linkUrl:'https://news.example/fair',summary:'fair'},"
                + "{id:'b2',title:'New office',image:'',linkUrl:'https://news.example/office',summary:'office'}]"));
        ViewPager pager = main().findViewById(R.id.banner_home);
        // Needs a page count above 1, using the same null-for-false mapping as the grid wait.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1 ? true : null);
        // The pager is laid out by hand so that getChildAt(0) returns a page view to click.
        layOut(pager);
        View page = pager.getChildAt(0);
        assertNotNull(page);
        shadowOf(app).clearNextStartedActivities();
        page.performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        String url = ((DefaultConfig) web.getParcelableExtra("webConfig")).url;
        // Either banner link is accepted, because the test does not fix which banner the first
        // child view shows.
        assertEquals(true, url.equals("https://news.example/fair") || url.equals("https://news.example/office"));
        System.out.println("banner tap opens " + url);
    }

    /** The grid cell (its badge image) showing that title, once laid out. */
    private static View cell(RecyclerView list, String title) {
        // Returns null while the adapter is missing or empty, which waitFor reads as not ready.
        if (list.getAdapter() == null || list.getAdapter().getItemCount() == 0) {
            return null;
        }
        // Layout creates the row views so their children can be searched.
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only each row's badge_image_item_home view is searched, and that view is what the
            // caller clicks.
            View badge = list.getChildAt(i).findViewById(R.id.badge_image_item_home);
            if (badge != null && hasText(badge, title)) {
                return badge;
            }
        }
        return null;
    }

    /**
     * Searches depth-first, matching a TextView's text exactly with contentEquals. Groups are
     * searched through their children, and other leaf views give false.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof android.widget.TextView) {
            return text.contentEquals(((android.widget.TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void layOut(View view) {
        // Measures at an exact 1080 width and at most 1920 height, then lays the view out at its
        // measured height so a RecyclerView or ViewPager creates its children.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    private static <T> T waitFor(Supplier<T> value) {
        // The deadline is 30 s ahead on nanoTime, a monotonic clock that wall-clock changes do not
        // move.
        long end = System.nanoTime() + 30_000_000_000L;
        T got;
        while ((got = value.get()) == null) {
            if (System.nanoTime() > end) {
                fail("timed out");
            }
            // Each round advances the main looper clock by 20 ms, which also runs delayed tasks
            // due in that window, then sleeps 10 ms to give background threads time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interrupt flag is restored, so each later sleep throws at once and the loop
                // goes on polling without pausing until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        return got;
    }
}
