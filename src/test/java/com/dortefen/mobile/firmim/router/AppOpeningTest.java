package com.dortefen.mobile.firmim.router;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.firmim.logic.initialization.AllProcessAppLifecycleCallback;
import com.dortefen.mobile.plugin.mistodo.internal.todosearch.TodoSearchActivity;
import com.dortefen.mobile.plugin.weblib.ui.WebActivity;
import com.dortefen.mobile.plugin.weblib.webview.commonconfig.DefaultConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * How the app centre and search open an app (mis://appcenters/router): a native app by its route,
 * with the route's query and the app's name as extras, a web app in the web page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AppOpeningTest {

    @Test
    public void nativeAppOpensByRouteAndWebAppInTheWebPage() {
        Application app = RuntimeEnvironment.getApplication();
        new AllProcessAppLifecycleCallback().onAppCreateWithUI(app, "com.dortefen.mismobile");
        AppRouterService service = new AppRouterService();

        service.clickNewApp(app, "{\"appId\":\"9001\",\"title\":\"Todo\",\"appType\":0,"
                + "\"url\":\"mis://todo/search?keyword=trip\",\"palaceHolderId\":\"p1\"}", "search");
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(TodoSearchActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("trip", page.getStringExtra("keyword"));
        assertEquals("Todo", page.getStringExtra("appName"));
        assertEquals("p1", page.getStringExtra("parentId"));

        service.clickNewApp(app, "{\"appId\":\"9002\",\"title\":\"Expense\",\"appType\":1,"
                + "\"url\":\"https://apps.example/expense\",\"palaceHolderId\":\"p2\"}", "search");
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The web page gets its settings as one Parcelable DefaultConfig under webConfig, not as
        // separate extras; both the url and the app name are read from it.
        DefaultConfig config = web.getParcelableExtra("webConfig");
        assertEquals("https://apps.example/expense", config.url);
        assertEquals("Expense", config.appInfoConfig.appName);
    }
}
