/*
 * Walks the SMS code login through its activities. Launching with a default Request starts
 * PhoneDynamicLoginActivity, whose get-code button makes the local server issue a code and start
 * VerifyCodeActivity. Each started Intent is taken from the shadow Application and built by hand
 * with Robolectric, so the tests stand in for the activity manager. Entering the server's code
 * finishes the code page and then either logs in directly or, for an account with companies, opens
 * CompanyListActivity. There, tapping a company completes a SaaS login. Success is observed
 * through a registered SimpleLoginCallback and the SDK's ticket services.
 */
package com.dortefen.loginsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.loginsdk.activity.account.PhoneDynamicLoginActivity;
import com.dortefen.loginsdk.activity.account.VerifyCodeActivity;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.external.SimpleLoginCallback;
import com.dortefen.loginsdk.model.LoginSDKBean;
import com.dortefen.loginsdk.saas.view.CompanyListActivity;
import com.dortefen.loginsdk.ticket.impl.TicketService;
import com.dortefen.loginsdk.views.widget.VerifyCodeEditText;
import com.dortefen.passport.standin.PassportServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

    /**
     * One number shared by the server accounts, the phone field and the lastCode lookups.
     */
    private static final String MOBILE = "13800138000";

    private Application app;
    private PassportServer server;
    private final LoginSDKBean[] loggedIn = new LoginSDKBean[1];
    private final SimpleLoginCallback callback = new SimpleLoginCallback() {
        @Override
        public void onLoginFinished(boolean success, String msg, LoginSDKBean userInfo) {
            if (success) {
                loggedIn[0] = userInfo;
            }
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = SdkRun.start(new JSONObject());
        LoginClient.register(callback);
    }

    @After
    public void tearDown() {
        LoginClient.unregister(callback);
        server.stop();
    }

    /** Phone page sends the code; the code page opens for it. */
    private VerifyCodeActivity openCodePage() throws Exception {
        LoginClient.launch(app, new Request.Builder().create());
        // launch only records the start, so the next started intent is the phone page's, built on
        // the next line.
        Intent phoneIntent = shadowOf(app).getNextStartedActivity();
        PhoneDynamicLoginActivity phonePage = Robolectric.buildActivity(PhoneDynamicLoginActivity.class, phoneIntent).setup().get();
        ((EditText) phonePage.findViewById(R.id.loginsdk_phone_input)).setText(MOBILE);
        phonePage.findViewById(R.id.loginsdk_get_code_button).performClick();
        final Intent[] started = new Intent[1];
        // The code page is started only after the server answers, so the wait polls
        // getNextStartedActivity and keeps the first non-null intent.
        SdkRun.waitUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(VerifyCodeActivity.class.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(VerifyCodeActivity.class, started[0]).setup().get();
    }

    @Test
    public void phoneCodeLoginRefusesWrongCodeThenKeepsTicket() throws Exception {
        server.addAccount(MOBILE, "u1", "Tom");
        VerifyCodeActivity codePage = openCodePage();
        // The number is shown grouped 3-4-4, so 13800138000 reads as 138 0013 8000.
        assertEquals("138 0013 8000", ((TextView) codePage.findViewById(R.id.mobileTxt)).getText().toString());
        String code = server.lastCode(MOBILE);
        VerifyCodeEditText input = codePage.findViewById(R.id.verifyInput);

        // Picks a code certain to differ from the real one: 111111 when the real code is 000000,
        // otherwise 000000.
        input.setText(code.equals("000000") ? "111111" : "000000");
        // A wrong code keeps the page open, shows the error toast and empties the input for
        // another try.
        SdkRun.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(codePage.isFinishing());
        assertEquals("", input.getTextString());
        assertFalse(LoginClient.isLogin());

        input.setText(code);
        SdkRun.waitUntil(codePage::isFinishing);
        SdkRun.waitUntil(() -> loggedIn[0] != null);
        assertEquals("u1", loggedIn[0].getUserId());
        assertTrue(LoginClient.isLogin());
        // Once the login completes, a PPU ticket is stored for the loopback host.
        assertFalse(TicketService.getInstance().getTicket("http://127.0.0.1/", "PPU").isEmpty());
    }

    @Test
    public void accountWithCompaniesLogsIntoTheChosenOne() throws Exception {
        // With two companies, the code login stops at the company picker instead of finishing.
        server.addAccount(MOBILE, "u2", "Ann", new PassportServer.Company("Alpha", "t-alpha"), new PassportServer.Company("Beta", "t-beta"));
        VerifyCodeActivity codePage = openCodePage();
        ((VerifyCodeEditText) codePage.findViewById(R.id.verifyInput)).setText(server.lastCode(MOBILE));
        final Intent[] started = new Intent[1];
        SdkRun.waitUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(CompanyListActivity.class.getName(), started[0].getComponent().getClassName());
        // No login is reported while the picker is still open.
        assertNull(loggedIn[0]);

        // visible() attaches the window so the RecyclerView lays out its rows and its child count
        // can reach 2.
        CompanyListActivity companies = Robolectric.buildActivity(CompanyListActivity.class, started[0]).setup().visible().get();
        RecyclerView list = companies.findViewById(R.id.account_list);
        SdkRun.waitUntil(() -> list.getChildCount() == 2);
        // Rows follow the server's company order, so row 1 is Beta. Tapping it finishes the
        // picker, reports uid u2 and stores the SaaS auth ticket under the biz domain.
        assertEquals("Beta", ((TextView) list.getChildAt(1).findViewById(R.id.enterprise_name)).getText().toString());
        list.getChildAt(1).performClick();

        SdkRun.waitUntil(companies::isFinishing);
        SdkRun.waitUntil(() -> loggedIn[0] != null);
        assertEquals("u2", loggedIn[0].getUserId());
        assertFalse(LoginClient.getSaasService().getSaasTicketService().getTicket("test-app.example", "crmsaasAuthTicket").isEmpty());
        assertTrue(LoginClient.getSaasService().getSaasTicketService().isSaasLogin());
    }

    @Test
    public void resendWaitsForTheFirstCodesCountdown() throws Exception {
        server.addAccount(MOBILE, "u3", "Kim");
        TextView resend = openCodePage().findViewById(R.id.getVerifyCode);
        assertFalse(resend.isEnabled());
        // Idling the main looper for 61 s of virtual time runs out the countdown started when the
        // first code was sent, and the resend button becomes enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(resend.isEnabled());
    }

    @Test
    public void companyListKeepsItsCompaniesWhenRecreated() throws Exception {
        server.addAccount(MOBILE, "u4", "Bob", new PassportServer.Company("Alpha", "t-alpha"), new PassportServer.Company("Beta", "t-beta"));
        ((VerifyCodeEditText) openCodePage().findViewById(R.id.verifyInput)).setText(server.lastCode(MOBILE));
        final Intent[] started = new Intent[1];
        SdkRun.waitUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        ActivityController<CompanyListActivity> controller = Robolectric.buildActivity(CompanyListActivity.class, started[0]).setup().visible();
        // recreate destroys and rebuilds the activity, and the new instance must still list both
        // companies.
        controller.recreate();
        RecyclerView list = controller.get().findViewById(R.id.account_list);
        SdkRun.waitUntil(() -> list.getChildCount() == 2);
    }
}
