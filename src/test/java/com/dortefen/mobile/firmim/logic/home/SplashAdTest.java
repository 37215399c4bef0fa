/*
 * Seeds the stub HTTP server with one ad whose window opens an hour before now and closes an hour
 * after. It then builds MainActivity and waits until the splash image URL is saved in preferences.
 * A fresh SplashActivity should then stay on the ad instead of moving on. Tapping the ad yields an
 * intent for MainActivity, and that activity must start a page whose web config URL is the
 * server's base URL plus the ad's target path.
 */
package com.dortefen.mobile.firmim.logic.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.plugin.login.R;
import com.dortefen.mobile.plugin.login.SignInBackend;
import com.dortefen.mobile.plugin.login.activity.SplashActivity;
import com.dortefen.mobile.plugin.weblib.webview.commonconfig.DefaultConfig;
import com.dortefen.stubserver.StubServer;
import com.dortefen.stubserver.firmim.BannerHandler;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * The splash ad: the main screen keeps the splash ad the ad stand-in holds; at the next start the
 * splash shows it, and tapping it opens the main screen with the ad's page.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {

    @Test
    public void aKeptSplashAdShowsAtTheNextStartAndATapOpensItsPage() {
        StubServer http = SignInBackend.signedIn("alice", "ALICE", "13500000001").http;
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
        // Building the window from the current clock keeps the ad active whenever the test runs.
        // For example, at 10:00 the window is 09:00 to 11:00, in the minute-precision pattern
        // above.
        LocalDateTime now = LocalDateTime.now();
        http.store().put(BannerHandler.KEY_ADS, JsonParser.parseString("[{adId: 'a1', type: '0', title: '春季活动', "
                + "imageGeneral: 'http://127.0.0.1:9/ad.png', target: '/h5/ad/spring', updateTime: '1', startTime: '"
                + now.minusHours(1).format(format) + "', endTime: '" + now.plusHours(1).format(format) + "'}]"));
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        // The image URL is saved asynchronously, so the test polls until it is non-empty instead
        // of reading it right after setup.
        SignInBackend.waitFor(() -> !SpHelper.getInstance().getString("splash_image_url", "").isEmpty());

        SpHelper.getInstance().put("privacy_auth", true, true); // she agreed at her first start
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(splash).getNextStartedActivity()); // the ad shows, the splash waits
        splash.findViewById(R.id.iv_splash).performClick();
        Intent main = shadowOf(splash).getNextStartedActivity();
        // The tap's intent is turned into a second MainActivity, and it is that activity which is
        // expected to open the ad's page.
        MainActivity next = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Intent page = shadowOf(next).getNextStartedActivity();
        // MainActivity may start other pages first, so intents are drained until one carries a
        // webConfig extra. If none does, page ends as null and the next assertion fails.
        while (page != null && page.getParcelableExtra("webConfig") == null) {
            page = shadowOf(next).getNextStartedActivity();
        }
        assertNotNull("the ad's page opens", page);
        assertEquals(http.url() + "/h5/ad/spring", ((DefaultConfig) page.getParcelableExtra("webConfig")).url);
    }
}
