package com.dortefen.mobile.plugin.login;

import static com.dortefen.mobile.plugin.login.SignInBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dortefen.mobile.base.app.chat.ChatManager;
import com.dortefen.mobile.base.common.task.AsyncTaskManager;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.firmim.logic.home.MainActivity;
import com.dortefen.mobile.immanager.IMClient;
import com.dortefen.mobile.plugin.contact.activity.ContactDetailActivity;
import com.dortefen.mobile.plugin.contact.activity.ContactDetailShellActivity;
import com.dortefen.mobile.plugin.login.activity.ForgetPasswordActivity;
import com.dortefen.mobile.plugin.login.activity.LoginActivity;
import com.dortefen.mobile.plugin.login.activity.ResetPasswordActivity;
import com.dortefen.stubserver.StubServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Signing in (on the login screen, on to the main screen) and forgetting and resetting the password
 * against the stand-ins, under the manifest's application; and a colleague's card, whose person
 * comes from the contacts stand-in that the sign-in takes its own person from.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInServerTest {

    private static final String MOBILE = "13566667777";

    private Application app;
    private SignInBackend backend;
    private StubServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        backend = SignInBackend.start(app);
        server = backend.http;
        backend.addPerson("p1", "王小明", MOBILE);
        backend.addPerson("p2", "李四", "13900001111");
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void keep(String key, String json) {
        server.store().put(key, JsonParser.parseString(json));
    }

    /** The login screen signed in with the code the passport stand-in sent; answers what it started. */
    private Intent signIn(boolean tryAWrongCodeFirst) {
        if (!tryAWrongCodeFirst) {
            return backend.signIn(MOBILE);
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        backend.askCode(login, MOBILE);
        String code = backend.passport.lastCode(MOBILE);
        type(login, R.id.et_verify, code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.bt_login).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return backend.logIn(login, MOBILE);
    }

    /**
     * The app server's login answer opens the user's IM session (its wchat token is the one the IM
     * stand-in holds for that user), so the IM connect after login succeeds and the main screen opens
     * as the person the contacts stand-in holds.
     */
    @Test
    public void codeLoginConnectsImAndOpensMain() throws Exception {
        Intent main = signIn(true);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(IMClient.connectionAdapter.isLoggedIn());
        assertEquals("p1", SpHelper.getInstance(app).getString("userID", ""));
        assertEquals("王小明", UserManager.getInstance().getCurrentUser().name);
        assertEquals("Acme-Sales", UserManager.getInstance().getCurrentUser().departfullname);
        assertFalse(SpHelper.getInstance(app).getString("token", "").isEmpty());
    }

    /**
     * A colleague's card (its person-info lookup included) shows the person the contacts
     * stand-in holds, with no failure message.
     */
    @Test
    public void colleaguesCardShowsThePersonOfTheContactsStandIn() throws Exception {
        signIn(false);
        int toasts = ShadowToast.shownToastCount();
        ChatManager.getInstance().goToUserInfo(app, "p2");
        Intent intent = shadowOf(app).getNextStartedActivity();
        ContactDetailShellActivity shell = Robolectric.buildActivity(ContactDetailShellActivity.class, intent).setup().get();
        ContactDetailActivity card = Robolectric.buildActivity(ContactDetailActivity.class,
                shadowOf(shell).getNextStartedActivity()).setup().get();
        TextView name = card.findViewById(com.dortefen.mobile.plugin.contact.select.R.id.text_view_person_detail_name);
        waitFor(() -> "李四".contentEquals(name.getText()));
        waitFor(SignInServerTest::requestsAnswered); // the card's lookups are answered and handed on
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    /** The app's request queue (AsyncTaskManager's pool, where each request runs to its answer) is idle. */
    private static boolean requestsAnswered() {
        ThreadPoolExecutor pool;
        try {
            Field field = AsyncTaskManager.class.getDeclaredField("sExecutor");
            field.setAccessible(true);
            pool = (ThreadPoolExecutor) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
    }

    /** The forgot page for an account kept with this phone, its code asked for and sent by the server. */
    private ForgetPasswordActivity forgetPageWithCodeSent(String name, String phone) {
        keep("login/account/" + name, "{\"userTag\":\"p2\",\"phone\":\"" + phone + "\",\"pwd\":\"Old12345\"}");
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(forget, R.id.et_oaname, name);
        type(forget, R.id.et_phone_number, phone);
        forget.findViewById(R.id.tv_verify).performClick();
        waitFor(() -> server.store().get("login/sms/" + phone) != null);
        return forget;
    }

    @Test
    public void forgotPasswordChecksTheCodeThenResetsThePassword() throws Exception {
        ForgetPasswordActivity forget = forgetPageWithCodeSent("zhangsan", "13900139000");
        String code = server.store().get("login/sms/13900139000").getAsString();

        type(forget, R.id.et_verify, code.equals("100000") ? "100001" : "100000");
        forget.findViewById(R.id.bt_next).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        type(forget, R.id.et_verify, code);
        forget.findViewById(R.id.bt_next).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(forget).getNextStartedActivity()) != null);
        assertEquals(ResetPasswordActivity.class.getName(), next[0].getComponent().getClassName());

        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, next[0]).setup().get();
        assertEquals("zhangsan", ((TextView) reset.findViewById(R.id.tv_oaname)).getText().toString());
        type(reset, R.id.et_password, "New12345");
        type(reset, R.id.et_password_again, "New12345");
        reset.findViewById(R.id.btn_finish).performClick();
        waitFor(() -> "New12345".equals(((JsonObject) server.store().get("login/account/zhangsan")).get("pwd").getAsString()));
        waitFor(() -> (next[0] = shadowOf(reset).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue((next[0].getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /** Once the code is checked and the reset page opens, the forgot page can ask for a code again. */
    @Test
    public void afterTheCodeIsCheckedTheForgotPageCanAskForACodeAgain() throws Exception {
        ForgetPasswordActivity forget = forgetPageWithCodeSent("lisi", "13900139001");
        type(forget, R.id.et_verify, server.store().get("login/sms/13900139001").getAsString());
        forget.findViewById(R.id.bt_next).performClick();
        waitFor(() -> shadowOf(forget).getNextStartedActivity() != null);
        assertTrue(forget.findViewById(R.id.tv_verify).isEnabled());
    }
}
