package com.dortefen.mobile.search.ui;

import static com.dortefen.mobile.plugin.login.SignInBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dortefen.mobile.plugin.login.SignInBackend;
import com.dortefen.mobile.plugin.mistodo.internal.tododetail.TodoDetailActivity;
import com.dortefen.mobile.search.R;
import com.dortefen.mobile.search.expose.SearchApi;
import com.dortefen.mobile.search.expose.SearchParams;
import com.dortefen.mobile.search.ui.view.list.SearchListViewEx;
import com.dortefen.stubserver.StubServer;
import com.dortefen.stubserver.mistodo.MisTodoHandler;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Under the manifest's application, for a signed-in user: a to-do found by the search opens its page. */
@RunWith(RobolectricTestRunner.class)
public class SearchTodoSignedInTest {

    @Test
    public void aTodoResultOpensThatTodo() {
        Application app = RuntimeEnvironment.getApplication();
        StubServer server = SignInBackend.signedIn("u1", "王五", "13800138000").http;
        server.store().put(MisTodoHandler.KEY_TODOS, JsonParser.parseString("[{\"todoId\":5,\"topic\":\"周报\",\"status\":1,\"labelList\":[]},"
                + "{\"todoId\":7,\"topic\":\"提交差旅单\",\"status\":1,\"ownerUserId\":\"u1\",\"executorList\":[],"
                + "\"followerList\":[],\"commentList\":[],\"labelList\":[]}]"));
        SearchApi.startPageByParams(SearchParams.create().pageType(SearchParams.TYPE_MAIN).keyword("差旅").from("main").build());
        SearchActivityV2 search = Robolectric.buildActivity(SearchActivityV2.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // the to-dos' tab
        ViewPager pager = search.findViewById(R.id.view_pager2);
        // The index comes from the local tab array, so the test follows the tab order the search
        // page uses.
        int tab = Arrays.asList(SearchParams.getLocalTabArray()).indexOf(SearchParams.TYPE_TODO);
        pager.setCurrentItem(tab);
        Fragment page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(tab);
        // Each step is checked in order: the page's view, then the tagged section, then whether it
        // shows. Either of the first two may still be null while the page is built.
        waitFor(() -> page.getView() != null && page.getView().findViewWithTag("todo") != null
                && ((SearchListViewEx) page.getView().findViewWithTag("todo")).isShow());

        RecyclerView todos = ((SearchListViewEx) page.getView().findViewWithTag("todo")).getRecyclerView();
        // Measuring and laying out the list makes it create the row that getChildAt(0) returns.
        todos.measure(0, 0);
        todos.layout(0, 0, 1080, 2000);
        todos.getChildAt(0).performClick(); // a to-do row is clicked as a whole
        // The detail page may be started by the search activity itself or through the application
        // context, so both are checked.
        Intent opened = shadowOf(search).getNextStartedActivity();
        if (opened == null) opened = shadowOf(app).getNextStartedActivity();
        assertEquals(TodoDetailActivity.class.getName(), opened.getComponent().getClassName());
        // Running the detail activity from the intent lets it load the to-do, and the wait ends
        // when the title holds its topic.
        TodoDetailActivity detail = Robolectric.buildActivity(TodoDetailActivity.class, opened).setup().get();
        TextView title = detail.findViewById(com.dortefen.mobile.plugin.mistodo.R.id.titleEditText);
        waitFor(() -> "提交差旅单".contentEquals(title.getText()));
    }
}
