/*
 * Checks the workbench app under the manifest's application class. One test stores the app with no
 * entrance URL and an "index" link, then taps it twice: first with an empty permission list,
 * expecting the refusal toast and no started activity, then with the user role, expecting a
 * WebActivity intent. The granted path launches that activity and finds its WebView by walking the
 * view tree, then checks the loaded URL. Finally it passes a URL on another host to the WebView
 * client and expects it to load unchanged. tapWorkbench never touches the server, so permissions
 * must be stored before each call.
 */
package com.dortefen.mobile.pluginappcenter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.firmim.MyApplication;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.plugin.login.SignInBackend;
import com.dortefen.mobile.plugin.weblib.ui.WebActivity;
import com.dortefen.mobile.plugin.weblib.webview.commonconfig.DefaultConfig;
import com.dortefen.mobile.pluginappcenter.AppCenterTestSupport;
import com.dortefen.mobile.pluginappcenter.R;
import com.dortefen.mobile.pluginappcenter.ui.helper.AppListAdapter;
import com.dortefen.stubserver.pluginappcenter.AppCenterHandler;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Under the manifest's application, signed in through the login screen: the OA workbench
 * (OaCondition) opened from the app centre asks its permission; refused, the page stays shut with
 * the app's message; granted, the app's link is fetched and its web page opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class WorkbenchOpeningTest extends AppCenterTestSupport {

    @Before
    public void signIn() {
        SignInBackend.signedIn("u1", "王五", "13800138000");
    }

    /**
     * Each call builds a fresh centre from the route's intent and clicks the first cell once the
     * list has data and no pending layout, then idles 50 ms.
     */
    private void tapWorkbench() {
        Router.build("/appcenter/index").go(app);
        AppCenterActivity centre = Robolectric.buildActivity(AppCenterActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView list = centre.findViewById(R.id.app_list_apps);
        waitFor(() -> ((AppListAdapter) list.getAdapter()).getData().size() > 0 && !list.isLayoutRequested());
        View cell = list.findViewHolderForAdapterPosition(0).itemView;
        cell.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Depth-first search that returns the first WebView in child order, descending only into
     * ViewGroups, and null if none is found.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void workbenchOpensOnlyWithItsPermission() {
        // Guards that the run uses MyApplication from the manifest; the rest of the test depends
        // on that setup.
        assertEquals(MyApplication.class, app.getClass());
        JsonObject workbench = app("2", "workbench", "工作台", "办公", 1, 2);
        workbench.remove("entranceUrl");   // its page comes from the link service
        workbench.add("links", JsonParser.parseString("{\"index\":\"https://oa.example/workbench\"}"));
        serverHolds(workbench);
        homeFetchesApps(1);

        // An empty role list for workbench must be refused.
        server.store().put(AppCenterHandler.KEY_PERMISSIONS, JsonParser.parseString("{\"workbench\":[]}"));
        tapWorkbench();
        waitFor(() -> "您没有权限使用该功能".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());

        server.store().put(AppCenterHandler.KEY_PERMISSIONS, JsonParser.parseString("{\"workbench\":[\"user\"]}"));
        tapWorkbench();
        Intent[] page = new Intent[1];
        // Polls for the started activity, using a one-element array so the lambda can store the
        // intent.
        waitFor(() -> (page[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(WebActivity.class.getName(), page[0].getComponent().getClassName());
        DefaultConfig config = page[0].getParcelableExtra("webConfig");
        assertEquals("https://oa.example/workbench", config.url);
        // The app's display name is carried to the page in appInfoConfig, next to the URL.
        assertEquals("工作台", config.appInfoConfig.appName);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, page[0]).setup().get();
        WebView view = webView(web.getWindow().getDecorView());
        // The page may load after setup returns, so this polls until the shadow WebView records a
        // URL.
        waitFor(() -> shadowOf(view).getLastLoadedUrl() != null);
        // Only the prefix is checked, so anything the page adds after the link still passes; the
        // message shows the actual URL on failure.
        assertTrue(shadowOf(view).getLastLoadedUrl(), shadowOf(view).getLastLoadedUrl().startsWith("https://oa.example/workbench"));

        // a link to another host opens as a plain page, without the user's name and key
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://other.example/page");
        // Gives posted main-thread work 500 ms to load the other host's page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Exact equality: the loaded URL must be the other host's link with nothing added.
        assertEquals("https://other.example/page", shadowOf(view).getLastLoadedUrl());
    }
}
