package com.dortefen.mobile.plugin.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.task.AsyncTaskManager;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.plugin.login.activity.LoginActivity;
import com.dortefen.mobile.plugin.login.activity.SplashActivity;
import com.dortefen.mobile.plugin.login.mvp.contract.LoginConstants;
import com.dortefen.mobile.plugin.login.widget.PrivacyAuthDialog;
import com.dortefen.mobile.plugin.weblib.service.ToolProcessService;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The launcher's way through consent, ad, then main (token saved) or login, under the
 * manifest's application and its whole start.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SplashActivityTest {

    /**
     * The SpHelper of the application context, shared with the code under test; tests read and
     * write preference keys through it.
     */
    private SpHelper sp;

    @Before
    public void setUp() throws Exception {
        sp = SpHelper.getInstance(BaseApplication.getAppContext());
        // commit writes synchronously, so the clear is complete before launch reads any key.
        sp.getSP().edit().clear().commit();
        // The 1000 ms ad time is what adInTimeIsShownThenLoginFollowsTheCountdown covers by idling
        // the looper for one second.
        LoginManager.getInstance().setLoginConfig(new LoginConfig.Builder().setAdTime(1000).setMainRouter("/mis/main").build());
    }

    /**
     * The start's background halves run on AsyncTaskManager's pool, which outlives the test's
     * application, and point the shared SpHelper at the application they were given: they end
     * here, so none turns the next test's preferences into this one's.
     */
    @After
    public void tearDown() throws Exception {
        Field field = AsyncTaskManager.class.getDeclaredField("sExecutor");
        field.setAccessible(true);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) field.get(null);
        // The wait is bounded at 30 s; if the pool never drains, tearDown returns without failing.
        long deadline = System.currentTimeMillis() + 30_000;
        // Polls every 20 ms until the pool has no running task and nothing queued.
        while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
    }

    private SplashActivity launch() {
        // setup() runs create, start and resume, and idle() then runs the work those steps posted,
        // such as showing the consent dialog or starting the next screen.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    /**
     * Pops the next intent this activity started, or returns null if it started none.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Drains the services started so far and tells whether the web tool service was one. */
    private static boolean toolServiceStarted() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName tool = new ComponentName(app, ToolProcessService.class);
        Intent started;
        boolean found = false;
        // The loop empties the started-services record, so a later call sees only services started
        // after this one. found is ORed in rather than returned early, so the record is drained
        // even after a match.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            found |= tool.equals(started.getComponent());
        }
        return found;
    }

    /** The delayed set-up skipped at the first create (web tool service included) runs on consent. */
    @Test
    public void firstStartAsksConsentThenOpensLoginWithoutToken() {
        SplashActivity splash = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyAuthDialog);
        // No tool service yet: the delayed set-up waits for consent.
        assertFalse(toolServiceStarted());
        dialog.findViewById(R.id.privacy_auth_accept).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Accepting stores the consent under privacy_auth, which a later launch reads to skip the
        // dialog.
        assertTrue(sp.getBoolean("privacy_auth", false));
        assertTrue(toolServiceStarted());
        assertEquals(LoginActivity.class.getName(), next(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void refusingConsentLeavesTheApp() {
        SplashActivity splash = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.privacy_auth_refuse).performClick();

        assertTrue(splash.isFinishing());
        // Refusing stores no consent and starts no screen; the splash only finishes.
        assertTrue(!sp.getBoolean("privacy_auth", false));
        assertNull(next(splash));
    }

    @Test
    public void savedTokenGoesToTheMainRouteInsteadOfLogin() {
        // With consent and a token already saved, launch goes straight to the main class.
        sp.put("privacy_auth", true, true);
        sp.put("token", "t-1", true);
        // This replaces the setUp config with one whose main class is plain Activity, so the
        // started component's name can be checked.
        LoginManager.getInstance().setLoginConfig(new LoginConfig.Builder().setMainClass(Activity.class).build());

        SplashActivity splash = launch();

        Intent main = next(splash);
        assertEquals(Activity.class.getName(), main.getComponent().getClassName());
        // Without an ad, the H5 extra is still present as an empty string rather than missing.
        assertEquals("", main.getStringExtra(LoginConstants.EXTRA_SPLASH_H5_URL));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void adInTimeIsShownThenLoginFollowsTheCountdown() {
        sp.put("privacy_auth", true, true);
        // Both bounds are written at minute precision, one hour before and one hour after now, so
        // the current time falls inside the ad window.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        long now = System.currentTimeMillis();
        sp.put("splash_image_url", "http://127.0.0.1:9/ad.png", true);
        sp.put("splash_start_time", format.format(new Date(now - TimeUnit.HOURS.toMillis(1))), true);
        sp.put("splash_end_time", format.format(new Date(now + TimeUnit.HOURS.toMillis(1))), true);

        SplashActivity splash = launch();
        // A click listener on the ad image shows that the ad view was set up.
        assertTrue(splash.findViewById(R.id.iv_splash).hasOnClickListeners());

        // Idling one second covers the 1000 ms ad time from setUp; with no token saved, the
        // countdown then opens login.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(LoginActivity.class.getName(), next(splash).getComponent().getClassName());
    }
}
