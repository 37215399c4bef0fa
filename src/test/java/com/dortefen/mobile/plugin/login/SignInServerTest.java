package com.dortefen.mobile.plugin.login;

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

import com.dortefen.loginsdk.data.AppConfig2;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.AppEnvironmentSetting;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.plugin.login.activity.ForgetPasswordActivity;
import com.dortefen.mobile.plugin.login.activity.LoginActivity;
import com.dortefen.mobile.plugin.login.activity.ResetPasswordActivity;
import com.dortefen.mobile.plugin.login.saas.SaaSLoginManager;
import com.dortefen.passport.standin.PassportServer;
import com.dortefen.stubserver.StubServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import com.dortefen.mobile.middle.mis.base.route.Warehouse;
import com.dortefen.mobile.middle.mis.base.route.Router;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Job 2 (sign in on the login screen) and job 3 (forgot and reset password) against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SignInServerTest {

    private static final String MOBILE = "13800138000";

    private Application app;
    private StubServer server;
    private PassportServer passport;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start();
        SpHelper.getInstance(app).put(AppConstant.SPConfig.NET_HOST, server.url(), true);
        AppConstant.BuildType = "debug";
        AppEnvironmentSetting.init(app);
        LoginManager.getInstance().setLoginConfig(new LoginConfig.Builder().setMainClass(Activity.class).build());
    }

    @After
    public void tearDown() {
        if (passport != null) {
            passport.stop();
        }
    }

    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void keep(String key, String json) {
        server.store().put(key, JsonParser.parseString(json));
    }

    @Test
    public void codeLoginKeepsUserAndTokenAndOpensMain() throws Exception {
        passport = new PassportServer("127.0.0.1", "test-app.example");
        String host = passport.start();
        app.getSharedPreferences("com.dortefen.loginsdk", 0).edit().putString(AppConfig2.KEY_PASSPORT_HOST, host).commit();
        SaaSLoginManager.register(app);
        passport.addAccount(MOBILE, "u1", "Tom");
        keep("login/account/" + MOBILE, "{\"userTag\":\"p1\",\"userName\":\"" + MOBILE + "\",\"realName\":\"Tom\",\"phone\":\"" + MOBILE + "\"}");
        keep("login/person/p1", "{\"id\":\"p1\",\"name\":\"Tom\",\"oaname\":\"" + MOBILE + "\"}");

        // The IM sign-in after login is imkit's (ImKitJobsTest): here the IM service is absent, and
        // the presenter opens the main screen itself.
        Router.build("/mis/main");
        Warehouse.serviceRoutes.remove("/mis/im/startIm");
        Warehouse.providerRoutes.remove("/mis/im/startIm");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_username, MOBILE);
        login.findViewById(R.id.tv_verify).performClick();
        waitUntil(() -> passport.lastCode(MOBILE) != null);
        String code = passport.lastCode(MOBILE);

        type(login, R.id.et_verify, code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.bt_login).performClick();
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        type(login, R.id.et_verify, code);
        login.findViewById(R.id.bt_login).performClick();
        waitUntil(login::isFinishing);
        assertEquals("p1", UserManager.getInstance().getCurrentUser().id);
        assertFalse(SpHelper.getInstance(app).getString("token", "").isEmpty());
        assertEquals(Activity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forgotPasswordChecksTheCodeThenResetsThePassword() throws Exception {
        keep("login/account/zhangsan", "{\"userTag\":\"p2\",\"phone\":\"13900139000\",\"pwd\":\"Old12345\"}");
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(forget, R.id.et_oaname, "zhangsan");
        type(forget, R.id.et_phone_number, "13900139000");
        forget.findViewById(R.id.tv_verify).performClick();
        waitUntil(() -> server.store().get("login/sms/13900139000") != null);
        String code = server.store().get("login/sms/13900139000").getAsString();

        type(forget, R.id.et_verify, code.equals("100000") ? "100001" : "100000");
        forget.findViewById(R.id.bt_next).performClick();
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        type(forget, R.id.et_verify, code);
        forget.findViewById(R.id.bt_next).performClick();
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(forget).getNextStartedActivity()) != null);
        assertEquals(ResetPasswordActivity.class.getName(), next[0].getComponent().getClassName());

        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, next[0]).setup().get();
        assertEquals("zhangsan", ((TextView) reset.findViewById(R.id.tv_oaname)).getText().toString());
        type(reset, R.id.et_password, "New12345");
        type(reset, R.id.et_password_again, "New12345");
        reset.findViewById(R.id.btn_finish).performClick();
        waitUntil(() -> "New12345".equals(((JsonObject) server.store().get("login/account/zhangsan")).get("pwd").getAsString()));
        waitUntil(() -> (next[0] = shadowOf(reset).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue((next[0].getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
