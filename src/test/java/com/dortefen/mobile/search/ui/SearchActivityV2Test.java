package com.dortefen.mobile.search.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.middle.mis.base.route.Warehouse;
import com.dortefen.mobile.plugin.mistodo.expose.router.TodoSearchServiceImp;
import com.dortefen.mobile.pluginappcenter.AppCenterTestSupport;
import com.dortefen.mobile.router_base.search.ISearchBean;
import com.dortefen.mobile.search.R;
import com.dortefen.mobile.search.expose.SearchApi;
import com.dortefen.mobile.search.expose.SearchParams;
import com.dortefen.mobile.search.ui.view.list.SearchAdapterEx;
import com.dortefen.mobile.search.ui.view.list.SearchListViewEx;
import com.dortefen.stubserver.mistodo.MisTodoHandler;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Job 1: the search home (route mis://search/mainV2) finds the app's own data, grouped by kind, and
 * "more" opens one kind's page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SearchActivityV2Test extends AppCenterTestSupport {

    @Before
    public void seed() {
        serverHolds(app("11", "expense", "报销助手", "办公", 1, 2), app("12", "audit", "报销审批", "办公", 1, 2),
                app("13", "query", "报销查询", "办公", 1, 2), app("14", "trip", "差旅报销", "办公", 1, 2),
                app("15", "leave", "请假", "办公", 1, 2));
        homeFetchesApps(5);
        JsonArray todos = new JsonArray();
        todos.add(todo("t1", "交报销单"));
        todos.add(todo("t2", "周报"));
        server.store().put(MisTodoHandler.KEY_TODOS, todos);
        // filed as MisTodoRouteTable files it, once that table builds
        Warehouse.serviceRoutes.put("/mis/todo/search", TodoSearchServiceImp.class);
        Router.init(app);
    }

    @After
    public void unfile() {
        Warehouse.serviceRoutes.remove("/mis/todo/search");
        Warehouse.providerRoutes.remove("/mis/todo/search");
    }

    private static JsonObject todo(String id, String topic) {
        JsonObject todo = new JsonObject();
        todo.addProperty("todoId", id);
        todo.addProperty("topic", topic);
        todo.addProperty("status", 1);
        todo.add("labelList", new JsonArray());
        return todo;
    }

    private SearchActivityV2 open(String keyword) {
        SearchApi.startPageByParams(SearchParams.create().pageType(SearchParams.TYPE_MAIN).keyword(keyword).from("main").build());
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchActivityV2.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SearchActivityV2.class, intent).setup().get();
    }

    private static SearchListViewEx section(Fragment page, String type) {
        return page.getView().findViewWithTag(type);
    }

    private static List<ISearchBean> rows(SearchListViewEx section) {
        return ((SearchAdapterEx) section.getRecyclerView().getAdapter()).getData();
    }

    @Test
    public void keywordFindsAppsAndTodosGroupedByKind() {
        SearchActivityV2 activity = open("报销");
        ViewPager pager = activity.findViewById(R.id.view_pager2);
        FragmentStatePagerAdapter pages = (FragmentStatePagerAdapter) pager.getAdapter();
        Fragment all = pages.getItem(0);
        waitFor(() -> section(all, "app").isShow() && section(all, "todo").isShow());

        // three rows a kind on the "all" page, the rest behind "more"
        assertEquals(3, rows(section(all, "app")).size());
        assertEquals("报销助手", rows(section(all, "app")).get(0).getSearchBean().name);
        assertEquals("交报销单", rows(section(all, "todo")).get(0).getSearchBean().name);
        assertEquals(1, rows(section(all, "todo")).size());
        assertEquals(View.GONE, section(all, "contact").getVisibility());

        section(all, "app").findViewById(R.id.text_search_list_more).performClick();
        Fragment apps = pages.getItem(pager.getCurrentItem());
        assertTrue(apps instanceof SearchItemFragmentOneType);
        waitFor(() -> section(apps, "app").isShow());
        assertEquals(4, rows(section(apps, "app")).size());
    }
}
