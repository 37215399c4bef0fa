/*
 * Checks where DispatchActivity sends each kind of incoming intent: a push click, a shared text, a
 * main-tab jump with and without a token, and a shortcut. Most cases go through dispatch, which
 * builds the activity, lets the main looper run for 500 ms, and reads the next start from the
 * activity's shadow. The @Before step stores a token, so the user counts as signed in unless a
 * test empties it. The shortcut case uses the app-centre helpers from AppCenterTestSupport to give
 * the stub server one app, and then polls, because that start does not come within a fixed idle.
 */
package com.dortefen.mobile.firmim.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.firmim.logic.home.MainActivity;
import com.dortefen.mobile.imkit.chat.forward.ForwardActivity;
import com.dortefen.mobile.plugin.login.activity.LoginActivity;
import com.dortefen.mobile.plugin.weblib.ui.WebActivity;
import com.dortefen.mobile.pluginappcenter.AppCenterTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * DispatchActivity (mis://dispatchActivity) takes a push click, a system share, a main-tab
 * jump, a shortcut, and sends a signed-out user to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DispatchTest extends AppCenterTestSupport {

    @Before
    public void signedIn() {
        // mainTabJumpAndSignedOutUser empties this token to get the login route, so a non-empty
        // token is what keeps the other cases signed in.
        SpHelper.getInstance(app).put("token", "t-1", true);
    }

    /** Opens DispatchActivity on a cold app and answers what it started. */
    private Intent dispatch(Intent intent) {
        DispatchActivity activity = Robolectric.buildActivity(DispatchActivity.class, intent).setup().get();
        // Idling the main looper for 500 ms runs posted and delayed work up to that long, so
        // delayed starts are recorded before the shadow is read; if nothing started, null comes
        // back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void pushClickOpensTheMainPageWithTheNoticeRoute() {
        // The click is handled outside any activity, so the start it makes is read from the
        // application's shadow rather than from an activity's.
        WubaMessageCenter.getInstance().onNotificationClicked(
                "{\"appId\":\"notice\",\"route\":\"mis://todo/search\"}");
        Intent click = shadowOf(app).getNextStartedActivity();
        assertEquals(DispatchActivity.class.getName(), click.getComponent().getClassName());

        Intent main = dispatch(click);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The push's route passes through unchanged as the extra_notice_route_url extra of the
        // MainActivity intent.
        assertEquals("mis://todo/search", main.getStringExtra("extra_notice_route_url"));
    }

    @Test
    public void sharedTextGoesToTheChatChooser() {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "see the trip plan");
        // The share case builds the activity itself, because it needs the activity to check
        // isFinishing, and it may have to read two starts.
        DispatchActivity activity = Robolectric.buildActivity(DispatchActivity.class, share).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // a cold app opens the main page on its chat tab first; either way the chooser follows
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (MainActivity.class.getName().equals(next.getComponent().getClassName())) {
            assertEquals(1, next.getIntExtra("extra_show_page_index", -1));
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(ForwardActivity.class.getName(), next.getComponent().getClassName());
        // After handing the share on, the dispatcher finishes itself, so it does not stay in the
        // back stack.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mainTabJumpAndSignedOutUser() {
        Intent tab = dispatch(new Intent().putExtra("tabName", "Todo").putExtra("todoTabIndex", "2"));
        assertEquals(MainActivity.class.getName(), tab.getComponent().getClassName());
        assertEquals("Todo", tab.getStringExtra("tabName"));
        assertEquals("2", tab.getStringExtra("todoTabIndex"));

        // Storing an empty token counts as signed out: the same tab jump now leads to
        // LoginActivity, and its intent carries no tabName.
        SpHelper.getInstance(app).put("token", "", true);
        Intent login = dispatch(new Intent().putExtra("tabName", "Todo"));
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertNull(login.getStringExtra("tabName"));
    }

    @Test
    public void shortcutOpensItsApp() {
        // The shortcut's appId "expense" must match an app the stub server holds, so the server
        // and the home's app fetch are set up before DispatchActivity starts.
        serverHolds(app("21", "expense", "报销", "办公", 1, 2));
        homeFetchesApps(1);
        Intent shortcut = new Intent(Intent.ACTION_MAIN).putExtra("navigation_from", "shortcut")
                .putExtra("appId", "expense");
        DispatchActivity activity = Robolectric.buildActivity(DispatchActivity.class, shortcut).setup().get();
        List<String> started = new ArrayList<>();
        // Other pages may start before the web page does, so every start is collected as it comes,
        // and the poll ends once WebActivity is among them.
        waitFor(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                started.add(next.getComponent().getClassName());
            }
            return started.contains(WebActivity.class.getName());
        });
    }
}
