/*
 * Covers gateway (SIM number) login and the WeChat auth path. Each test starts the SDK against a
 * fresh local server with privacy consent granted, then clears and reinitialises the
 * GatewayManager singleton. The tests shape the shadow TelephonyManager's SIM state, operator and
 * line number before prefetching. prefetch blocks until the manager's callback delivers a
 * GatewayInfoBean, so later reads of the masked phone and operator name see that state. Consent is
 * revoked in tearDown so the static LoginClient flag does not carry into other tests.
 */
package com.dortefen.loginsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.telephony.TelephonyManager;

import com.dortefen.loginsdk.activity.dialogview.LoginViewController;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.internal.gateway.GatewayManager;
import com.dortefen.loginsdk.model.GatewayInfoBean;
import com.dortefen.loginsdk.thirdapi.wxauth.WXAuth;
import com.dortefen.passport.standin.PassportServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceLoginTest {

    private PassportServer server;
    private TelephonyManager telephony;

    @Before
    public void setUp() throws Exception {
        server = SdkRun.start(new JSONObject());
        LoginClient.setPrivacyGranted(true);
        // GatewayManager is a singleton, so gateway info left by an earlier test is cleared before
        // init.
        GatewayManager.getInstance().clearGatewayInfo();
        GatewayManager.getInstance().init("gateway-app");
        telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
    }

    @After
    public void tearDown() {
        LoginClient.setPrivacyGranted(false);
        server.stop();
    }

    private GatewayInfoBean prefetch() throws Exception {
        // The callback's bean is captured in an array, and waitUntil idles the main looper until
        // it arrives or its 30 s limit ends the test.
        final GatewayInfoBean[] result = new GatewayInfoBean[1];
        GatewayManager.getInstance().prefetchPhone(bean -> result[0] = bean);
        SdkRun.waitUntil(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void gatewayPrefetchesTheSimNumber() throws Exception {
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setSimOperator("46000");
        shadowOf(telephony).setLine1Number("13800138000");
        GatewayInfoBean bean = prefetch();
        assertEquals(0, bean.getCode());
        // With a ready SIM, 13800138000 comes back masked as 138****8000: the first three and last
        // four digits are kept.
        assertEquals("138****8000", GatewayManager.getInstance().getPhone());
        assertEquals("中国移动", GatewayManager.getInstance().getCurrentOperatorName());
        assertTrue(GatewayManager.canUseGateway());
    }

    @Test
    public void gatewayOneTapLogsInTheSimsNumber() throws Exception {
        // The SIM's number must exist as an account on the server so the one-tap login resolves it
        // to uid u5.
        server.addAccount("13800138000", "u5", "Kim");
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setSimOperator("46000");
        shadowOf(telephony).setLine1Number("13800138000");
        prefetch();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Operate 33 makes the controller build the one-tap screen that shows the prefetched
        // number.
        View dialog = new LoginViewController(host).createView(new Request.Builder().setOperate(33).create());
        host.setContentView(dialog);
        ((CheckBox) dialog.findViewById(R.id.login_dialog_protocol_check)).setChecked(true);
        // On this screen the first child shows the masked number, and the third child is the login
        // button clicked below.
        LinearLayout screen = (LinearLayout) ((LinearLayout) dialog.findViewById(R.id.login_dialog_container)).getChildAt(0);
        assertEquals("138****8000", ((TextView) screen.getChildAt(0)).getText().toString());
        screen.getChildAt(2).performClick();
        SdkRun.waitUntil(LoginClient::isLogin);
        assertEquals("u5", com.dortefen.loginsdk.data.LoggedInUser.getInstance().getUid());
    }

    @Test
    public void gatewayWithoutSimOrConsentGivesNoNumber() throws Exception {
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        // With no SIM the prefetch still answers, but with code -1, and canUseGateway is false.
        assertEquals(-1, prefetch().getCode());
        assertFalse(GatewayManager.canUseGateway());

        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setSimOperator("46000");
        shadowOf(telephony).setLine1Number("13800138000");
        prefetch();
        // Withdrawing consent after a successful prefetch makes getPhone return an empty string.
        LoginClient.setPrivacyGranted(false);
        assertEquals("", GatewayManager.getInstance().getPhone());
    }

    @Test
    public void weChatAuthAnswersWhenNoWeChatIsThere() {
        final int[] code = {-1};
        // No WeChat is installed here, so auth calls back at once with result 3, before any wait.
        WXAuth.auth("login", (result, authCode, state) -> code[0] = result);
        assertEquals(3, code[0]);
        assertFalse(WXAuth.checkInsert());
        assertFalse(WXAuth.isInject());
    }
}
