/*
 * Stores two web apps through AppsServiceImp and opens SearchActivity for type 3 with a keyword
 * that only one app's title contains. It then waits for the results list to fill, clicks its only
 * row and checks which activity was started and which URL it carries. The list has to be measured
 * and laid out before its rows exist to be clicked.
 */
package com.dortefen.mobile.firmim.logic.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.base.dbcenter.db.DaoManager;
import com.dortefen.mobile.firmim.R;
import com.dortefen.mobile.plugin.weblib.ui.WebActivity;
import com.dortefen.mobile.plugin.weblib.webview.commonconfig.DefaultConfig;
import com.dortefen.mobile.pluginappcenter.data.local.AppsServiceImp;
import com.dortefen.mobile.pluginappcenter.model.AppModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * SearchActivity's app search (type 3) finds the stored apps whose name holds the
 * keyword, and tapping the result opens the app, here a web app's page.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void theAppSearchFindsAnAppAndATapOpensIt() {
        Application app = RuntimeEnvironment.getApplication();
        DaoManager.init(app, "firmimsearch");
        AppsServiceImp apps = new AppsServiceImp();
        // Only the first app's title contains "Lea", so one result is expected. The second app
        // shows that a title without the keyword is left out.
        apps.saveApp(app("8", "hr-leave", "Leave", "https://apps.example/leave"));
        apps.saveApp(app("9", "expense", "Expense", "https://apps.example/expense"));

        Intent intent = new Intent(app, SearchActivity.class).putExtra("type", 3).putExtra("keyWord", "Lea");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        RecyclerView results = search.findViewById(R.id.search_list_apps).findViewById(R.id.recycler_search_list);
        // The results arrive after setup returns, so the loop runs queued main-looper work until
        // the adapter exists and has rows. It fails after 30 seconds of wall-clock time.
        long end = System.currentTimeMillis() + 30_000;
        while (results.getAdapter() == null || results.getAdapter().getItemCount() == 0) {
            if (System.currentTimeMillis() > end) fail("no result");
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, results.getAdapter().getItemCount());
        // RecyclerView creates its row views during layout, so the list is measured 1080 wide and
        // at most 1920 tall, then laid out. Without this, getChildAt(0) has no row to return.
        results.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        results.layout(0, 0, 1080, results.getMeasuredHeight());
        // Cleared so that the next started activity read below can only come from the click.
        shadowOf(app).clearNextStartedActivities();
        results.getChildAt(0).findViewById(R.id.search_result_item).performClick();

        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The page config travels as a Parcelable extra named webConfig. Its url must equal the
        // first app's url, which shows that the clicked row was that app.
        assertEquals("https://apps.example/leave", ((DefaultConfig) web.getParcelableExtra("webConfig")).url);
    }

    /**
     * Builds a displayed web app: palaceHolderId takes the id argument and appId takes the alias.
     */
    private static AppModel app(String id, String alias, String name, String url) {
        AppModel model = new AppModel();
        model.palaceHolderId = id;
        model.appId = alias;
        model.title = name;
        model.url = url;
        model.appType = AppModel.APP_TYPE_WEB;
        model.isDisplay = 1;
        return model;
    }
}
