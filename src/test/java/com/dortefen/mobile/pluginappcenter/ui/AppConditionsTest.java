/*
 * Drives the app centre through Robolectric as a signed-in user. Each test taps a single app whose
 * stub-server record and permission map it controls, then checks one of two outcomes: a refusal
 * toast with no started activity, or a WebActivity intent whose "webConfig" carries the expected
 * URL. tapTheApp writes the app list and permissions to the server before routing to the centre,
 * so a test may call it again with new permissions, as the daily-report test does. The rating test
 * continues into the opened page and reads back what the server stored. The last test calls
 * GetRedirctURL.onResult directly.
 */
package com.dortefen.mobile.pluginappcenter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.plugin.login.SignInBackend;
import com.dortefen.mobile.plugin.weblib.ui.WebActivity;
import com.dortefen.mobile.plugin.weblib.webview.commonconfig.DefaultConfig;
import com.dortefen.mobile.pluginappcenter.AppCenterTestSupport;
import com.dortefen.mobile.pluginappcenter.R;
import com.dortefen.mobile.pluginappcenter.api.GetRedirctURL;
import com.dortefen.mobile.pluginappcenter.ui.helper.AppListAdapter;
import com.dortefen.stubserver.pluginappcenter.AppCenterHandler;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;

/**
 * App-centre apps with their own condition, tapped in the app centre by a
 * signed-in user: the learning app, the BI daily report, and a rating given from a web app's page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class AppConditionsTest extends AppCenterTestSupport {

    /**
     * Runs before every test, so each tap is made by user id u1, which the rating test expects to
     * find as the stored bspId.
     */
    @Before
    public void signIn() {
        SignInBackend.signedIn("u1", "王五", "13800138000");
    }

    /** The only app the server holds, tapped in the app centre. */
    private void tapTheApp(JsonObject app, String permissions) {
        // Server data goes in before the centre opens, because the centre reads it when it first
        // loads its list.
        serverHolds(app);
        homeFetchesApps(1);
        // Permissions are stored as a JSON map from app key to a role list; these tests refuse
        // with an empty list and open with a non-empty one.
        server.store().put(AppCenterHandler.KEY_PERMISSIONS, JsonParser.parseString(permissions));
        // Router only records the start on the application; getNextStartedActivity on the next
        // line takes that intent off the queue. Later checks therefore see only activities started
        // by the tap.
        Router.build("/appcenter/index").go(this.app);
        AppCenterActivity centre = Robolectric.buildActivity(AppCenterActivity.class, shadowOf(this.app).getNextStartedActivity()).setup().get();
        RecyclerView list = centre.findViewById(R.id.app_list_apps);
        // Both conditions are needed: without data or with a pending layout,
        // findViewHolderForAdapterPosition(0) returns null and the click throws.
        waitFor(() -> ((AppListAdapter) list.getAdapter()).getData().size() > 0 && !list.isLayoutRequested());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Lets 50 ms of posted main-thread work run so the click's handling has started before the
        // caller waits or asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Polls until the next started activity appears, asserts it is WebActivity, and returns its
     * intent for the caller to read or launch.
     */
    private Intent webPageOpened() {
        // A one-element array lets the lambda store the intent, since a lambda may only capture
        // effectively final locals.
        Intent[] page = new Intent[1];
        waitFor(() -> (page[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(WebActivity.class.getName(), page[0].getComponent().getClassName());
        return page[0];
    }

    @Test
    public void theLearningAppOpensAtItsRedirectLink() {
        JsonObject learning = app("3", "learning", "学习", "办公", 1, 2);
        // Gson's JsonParser parses leniently, so unquoted keys and single-quoted strings are
        // accepted here.
        learning.add("links", JsonParser.parseString("{learning:'https://learn.example/home'}"));
        tapTheApp(learning, "{learning:['user']}");
        DefaultConfig config = webPageOpened().getParcelableExtra("webConfig");
        assertEquals("https://learn.example/home", config.url);
    }

    @Test
    public void theDailyReportOpensOnlyWithItsPermission() {
        JsonObject report = app("4", "vpribao", "经营日报", "数据", 1, 2);
        report.add("links", JsonParser.parseString("{index:'https://bi.example/ribao'}"));
        // With an empty role list for vpribao, the tap must end in the refusal toast and no
        // started activity.
        tapTheApp(report, "{vpribao:[]}");
        waitFor(() -> "您没有权限使用该功能".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());

        // The second tap stores the new permissions and builds a new centre; the earlier refused
        // tap left no intent behind for webPageOpened to pick up by mistake.
        tapTheApp(report, "{vpribao:['ribao']}");
        DefaultConfig config = webPageOpened().getParcelableExtra("webConfig");
        assertEquals("https://bi.example/ribao", config.url);
    }

    @Test
    public void theChargeAppSaysWhyWhenItsPageLinkCannotBeHad() {
        JsonObject charge = app("6", "charge", "充值", "办公", 1, 2);
        // An empty entranceUrl leads to the toast naming charge.home, and no page is started.
        charge.addProperty("entranceUrl", "");
        tapTheApp(charge, "{charge:['user']}");
        waitFor(() -> "no link for charge.home".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aRatingGivenOnAWebAppsPageIsKept() {
        // An empty permission map still lets the notice app's page open.
        tapTheApp(app("5", "notice", "公告", "办公", 1, 2), "{}");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, webPageOpened()).setup().get();
        web.findViewById(com.dortefen.mobile.plugin.weblib.R.id.app_common_title_bar_right_score).performClick();
        // The score button shows a dialog, and its fields are looked up in that dialog's decor
        // view, not in the activity.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((RatingBar) dialog.findViewById(com.dortefen.mobile.plugin.weblib.R.id.rb_score)).setRating(4);
        ((EditText) dialog.findViewById(com.dortefen.mobile.plugin.weblib.R.id.et_comment)).setText("很好用");
        dialog.findViewById(com.dortefen.mobile.plugin.weblib.R.id.bt_submit).performClick();
        waitFor(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));
        // Entry 0 of the stored scores array must be the rating just submitted.
        JsonObject kept = server.store().get(AppCenterHandler.KEY_SCORES).getAsJsonArray().get(0).getAsJsonObject();
        // Five fields are joined into one string so a single failure shows all of them: id 5, the
        // app name, score 4, the comment and u1 from signIn.
        assertEquals("5 公告 4 很好用 u1", kept.get("appId").getAsString() + " " + kept.get("appName").getAsString() + " "
                + kept.get("score").getAsInt() + " " + kept.get("comment").getAsString() + " " + kept.get("bspId").getAsString());
    }

    @Test
    public void aRedirectAnswerThatIsNoObjectIsReportedAsFailed() {
        // Holds whichever callback ran: "url " plus the result from onSuccess, or the error
        // message from onFail.
        String[] answer = new String[1];
        new GetRedirctURL(new IRequestCallBack() {
            @Override
            public void onSuccess(String requestID, Object result, HashMap<String, Object> extra) {
                answer[0] = "url " + result;
            }

            @Override
            public void onFail(String requestID, String errorCode, String errorMsg, HashMap<String, Object> extra) {
                answer[0] = errorMsg;
            }
        }).onResult("learningUrl", new JsonPrimitive("https://learn.example/home"), null);
        assertEquals(ErrorCode.EMPTY_RESULT.getMessage(), answer[0]);
    }
}
