/*
 * Checks that web pages opened by the SDK load their URL with the saved PPU ticket set as a
 * cookie. setUp saves a ticket for .passport.example and then empties the CookieManager, so any
 * cookie seen later was written by the page as it opened. Operate 22 with a jump URL opens
 * LoginWebActivity on that URL, and launch with 20 opens CommonWebActivity on the forget-password
 * path. A CommonWebActivity started without a URL finishes at once.
 */
package com.dortefen.loginsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.CookieManager;

import com.dortefen.loginsdk.activity.LoginWebActivity;
import com.dortefen.loginsdk.common.CommonWebActivity;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.model.TicketBean;
import com.dortefen.loginsdk.ticket.impl.TicketService;
import com.dortefen.loginsdk.webview.LoginWebView;
import com.dortefen.passport.standin.PassportServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    private Application app;
    private PassportServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = SdkRun.start(new JSONObject());
        TicketBean ticket = new TicketBean();
        ticket.setName("PPU");
        ticket.setValue("web-ticket");
        ticket.setDomain(".passport.example");
        ArrayList<TicketBean> tickets = new ArrayList<>();
        tickets.add(ticket);
        TicketService.getInstance().saveTicketList(tickets);
        // saveTicketList already syncs tickets into cookies, so the cookies are wiped here to test
        // only the page's own sync.
        CookieManager.getInstance().removeAllCookies(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginWebPageOpensTheJumpUrlWithTheTicket() {
        String url = "https://passport.example/mis/help";
        LoginClient.launch(app, new Request.Builder().setOperate(22).setJumpLoginUrl(url).create());
        // launch only records the start intent, which is then built into the activity by hand.
        Intent intent = shadowOf(app).getNextStartedActivity();
        LoginWebActivity page = Robolectric.buildActivity(LoginWebActivity.class, intent).setup().get();
        LoginWebView webView = page.findViewById(R.id.loginsdk_webview);
        // The web view's last loaded URL is exactly the jump URL given.
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(url).contains("PPU=web-ticket"));
    }

    @Test
    public void commonWebPageOpensItsUrlWithTheTicketAndClosesWithoutOne() {
        LoginClient.launch(app, 20);
        Intent intent = shadowOf(app).getNextStartedActivity();
        CommonWebActivity page = Robolectric.buildActivity(CommonWebActivity.class, intent).setup().get();
        String loaded = shadowOf((LoginWebView) page.findViewById(R.id.loginsdk_webview)).getLastLoadedUrl();
        // The loaded URL is passed as the assertion message so a failure shows it.
        assertTrue(loaded, loaded.endsWith("/mis/forget/app/forgetpassword"));
        assertTrue(CookieManager.getInstance().getCookie("https://passport.example/").contains("PPU=web-ticket"));

        // An intent with no extras gives the page no URL to load.
        CommonWebActivity empty = Robolectric.buildActivity(CommonWebActivity.class, new Intent(app, CommonWebActivity.class)).setup().get();
        assertTrue(empty.isFinishing());
    }
}
