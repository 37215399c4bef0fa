/*
 * End-to-end test of signing in again after logout, run against SignInBackend's servers. The user
 * logs out from settings and goes through loginsdk's phone login, code page and company list to
 * MisSaasLoginActivity. started waits for and returns a given activity's intent, and pickCompany
 * chains the loginsdk screens by building each one from the intent the previous one started. A
 * ticket the backend did not issue is planted first and must be refused; the pick is then repeated
 * and must open the main screen and an IM session.
 */
package com.dortefen.mobile.plugin.login;

import static com.dortefen.mobile.plugin.login.SignInBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.loginsdk.activity.account.PhoneDynamicLoginActivity;
import com.dortefen.loginsdk.activity.account.VerifyCodeActivity;
import com.dortefen.loginsdk.model.TicketBean;
import com.dortefen.loginsdk.saas.view.CompanyListActivity;
import com.dortefen.loginsdk.ticket.impl.TicketService;
import com.dortefen.loginsdk.views.widget.VerifyCodeEditText;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.firmim.logic.home.MainActivity;
import com.dortefen.mobile.firmim.logic.setting.SettingMainActivity;
import com.dortefen.mobile.immanager.IMClient;
import com.dortefen.mobile.plugin.login.activity.MisSaasLoginActivity;
import com.dortefen.mobile.plugin.login.saas.SaaSLoginManager;
import com.dortefen.passport.standin.PassportServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * 赵敏 logs out on the settings page and signs in again on loginsdk's phone login
 * with her company picked; MisSaasLoginActivity trades the company's ticket at /auth/saas/login
 * (the passport and login stand-ins as one backend) and the main screen opens with her IM session.
 * First a ticket the backend did not issue is refused, back on loginsdk's login.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInAgainTest {

    private static final String PHONE = "13500000001";

    private Application app;
    private SignInBackend backend;

    /** The next started activity of this class (those started before it are passed over). */
    private Intent started(Class<?> type) {
        // The one-element array lets the lambda keep the intent it last read; intents of other
        // activities are consumed and dropped while waiting.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
                && type.getName().equals(next[0].getComponent().getClassName()));
        return next[0];
    }

    /** On loginsdk's phone login: her phone, the code the passport stand-in sent, her company picked. */
    private Intent pickCompany(Intent phoneLogin) {
        // The code page is built from the intent the get-code click started, and the code typed is
        // the last one the passport server recorded for this phone.
        PhoneDynamicLoginActivity phonePage = Robolectric.buildActivity(PhoneDynamicLoginActivity.class, phoneLogin).setup().get();
        ((EditText) phonePage.findViewById(R.id.loginsdk_phone_input)).setText(PHONE);
        phonePage.findViewById(R.id.loginsdk_get_code_button).performClick();
        VerifyCodeActivity codePage = Robolectric.buildActivity(VerifyCodeActivity.class, started(VerifyCodeActivity.class)).setup().get();
        ((VerifyCodeEditText) codePage.findViewById(R.id.verifyInput)).setText(backend.passport.lastCode(PHONE));
        CompanyListActivity companies = Robolectric.buildActivity(CompanyListActivity.class,
                started(CompanyListActivity.class)).setup().visible().get();
        RecyclerView list = companies.findViewById(R.id.account_list);
        // Exactly one row is expected, the single company registered for this phone.
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        return started(MisSaasLoginActivity.class);
    }

    @Test
    public void afterLoggingOutAnUnknownTicketIsRefusedAndHerCompanysTicketSignsHerIn() {
        app = RuntimeEnvironment.getApplication();
        // signedIn leaves her signed in first, so the logout below has a session to end;
        // addAccount then registers her phone with a company and its ticket.
        backend = SignInBackend.signedIn("zm", "赵敏", PHONE);
        backend.passport.addAccount(PHONE, "zm", "赵敏", new PassportServer.Company("Acme", "t-acme"));
        SettingMainActivity settings = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
        settings.findViewById(R.id.btn_setting_logout).performClick();
        // Logout asks for confirmation in a dialog; clicking its confirm button is what leads to
        // the phone login being started.
        ShadowDialog.getLatestDialog().findViewById(R.id.simple_dialog_confirm_txt).performClick();
        Intent afterPick = pickCompany(started(PhoneDynamicLoginActivity.class));
        // No IM session is open before MisSaasLoginActivity is built, so the later isLoggedIn
        // check shows the second sign-in opened it.
        assertFalse(IMClient.connectionAdapter.isLoggedIn());

        // a ticket the backend did not issue, in place of the one she was given
        TicketBean unknown = new TicketBean();
        // The planted ticket uses the SaaS cookie key and is saved through TicketService, and
        // getSaasCookie now returns its value.
        unknown.setName(SaaSLoginManager.SAAS_COOKIE_KEY);
        unknown.setDomain("test-app.example");
        unknown.setValue("5eed0f0ther5e4");
        unknown.setPath("/");
        unknown.setExpire(86400);
        ArrayList<TicketBean> tickets = new ArrayList<>();
        tickets.add(unknown);
        TicketService.getInstance().saveTicketList(tickets);
        assertEquals("5eed0f0ther5e4", SaaSLoginManager.getSaasCookie());
        // Built from the first pick's intent: the backend refuses the ticket, so the activity
        // toasts the refusal, finishes, leaves the token empty and starts the phone login again.
        MisSaasLoginActivity refused = Robolectric.buildActivity(MisSaasLoginActivity.class, afterPick).setup().get();
        Intent backOnLogin = started(PhoneDynamicLoginActivity.class);
        assertEquals("login:登录凭证无效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(refused.isFinishing());
        assertEquals("", SpHelper.getInstance(app).getString("token", ""));

        // The second pick runs the loginsdk screens again from the restarted login, getting the
        // company's ticket anew before MisSaasLoginActivity is built.
        MisSaasLoginActivity saasLogin = Robolectric.buildActivity(MisSaasLoginActivity.class, pickCompany(backOnLogin)).setup().get();
        started(MainActivity.class);
        // The IM login is awaited separately, after the main screen's start has been seen.
        waitFor(IMClient.connectionAdapter::isLoggedIn);
        assertTrue(saasLogin.isFinishing());
        // The saved userID and the current user's name show that the account's id and real name
        // were stored.
        assertEquals("zm", SpHelper.getInstance(app).getString("userID", ""));
        assertEquals("赵敏", UserManager.getInstance().getCurrentUser().name);
    }
}
