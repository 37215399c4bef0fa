/*
 * Runs Pay58's WeChat payment through PurePayActivity against the stub cashier, and also holds the
 * order, waitFor and settle helpers that the other SDK tests import. Each test pays from a plain
 * host activity, starts PurePayActivity from the intent the host was asked to start, and waits for
 * the Pay58 callback to add a PayResult. setUp gives account u1 a balance of 100.00 at the
 * cashier. tearDown clears the static cashier host and turns balance payment back off, because
 * both settings are global.
 */
package com.telnetor.sdk.logic.purepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dortefen.stubserver.StubServer;
import com.dortefen.stubserver.StubStore;
import com.dortefen.stubserver.telnetor.CashierHandler;
import com.google.gson.JsonPrimitive;
import com.telnetor.sdk.R;
import com.telnetor.sdk.api.Pay58;
import com.telnetor.sdk.api.ResultManager;
import com.telnetor.sdk.base.common.PayResult;
import com.telnetor.sdk.core.config.SdkKeys;
import com.telnetor.sdk.order.Order;
import com.telnetor.sdk.pay.ali.AliResultUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Pay58 starts PurePayActivity; the cashier stand-in answers; the caller gets the result. */
@RunWith(RobolectricTestRunner.class)
public class PurePayTest {
    private StubStore cashier;
    private final List<PayResult> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        cashier = StubServer.start().store();
        SdkKeys.cashierHost = StubServer.start().url();
        // A balance of 100.00 covers the 30.00 orders that order() builds.
        cashier.put(CashierHandler.BALANCE + "u1", new JsonPrimitive("100.00"));
    }

    @After
    public void tearDown() {
        SdkKeys.cashierHost = null;
        Pay58.getInstance().setUseBalancePay(false);
    }

    /**
     * Every order is 30.00 from merchant m1 to buyer u1, the account credited in setUp; only the
     * order id varies, so stub state keyed by order id stays separate between tests.
     */
    public static Order order(String orderId) {
        Order order = new Order();
        order.setParameter(Order.ORDER_ID, orderId);
        order.setParameter(Order.ORDER_MONEY, "30.00");
        order.setParameter(Order.MER_ID, "m1");
        order.setParameter(Order.BUY_ACCOUNT_ID, "u1");
        order.setParameter(Order.PRODUCT_NAME, "会员");
        return order;
    }

    /**
     * Polls on the test thread. Each round runs the main looper's pending tasks so that callbacks
     * posted there can run, then checks the condition and sleeps 10 ms. After 30 seconds it fails
     * with an AssertionError.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** Lets requests still in flight (status reports) finish, so they free their TaskManager slots. */
    public static void settle() throws InterruptedException {
        // Thirty rounds of idling and 10 ms sleeps, about 300 ms in all, with no condition to wait
        // for.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private ActivityController<PurePayActivity> payWithWeChat(Order order) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // pay58Wechat only records a start request on the host; PurePayActivity is launched from
        // that intent, and the controller is returned so callers can check whether the activity
        // finished.
        Pay58.getInstance().pay58Wechat(host, order, results::add);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(PurePayActivity.class, intent).setup();
    }

    @Test
    public void balancePaymentThatTheCashierLeavesUnpaidFails() throws Exception {
        // With balance payment on, the cashier decides; order o1 was never marked paid, so the
        // payment fails.
        Pay58.getInstance().setUseBalancePay(true);
        ActivityController<PurePayActivity> controller = payWithWeChat(order("o1"));
        waitFor(() -> !results.isEmpty());

        assertEquals(-1, results.get(0).resultCode);
        assertEquals("支付失败", results.get(0).resultMessage);
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void orderThatTheTestSetPaidSucceeds() throws Exception {
        // Marking o2 as paid in the stub before paying lets the balance payment succeed.
        cashier.put(CashierHandler.PAID + "o2", new JsonPrimitive(true));
        List<com.telnetor.sdk.common.PayResult> deprecated = new ArrayList<>();
        // Registered next to the new-style callback to check that the deprecated ResultManager
        // route gets the result too; cleared right afterwards so it receives no results from later
        // tests.
        ResultManager.getIstance().setResultListener((com.telnetor.sdk.api.Pay58ResultCallback) deprecated::add);
        Pay58.getInstance().setUseBalancePay(true);
        payWithWeChat(order("o2"));
        waitFor(() -> !results.isEmpty());
        ResultManager.getIstance().setResultListener((com.telnetor.sdk.api.Pay58ResultCallback) null);

        assertEquals(0, results.get(0).resultCode);
        assertEquals("支付成功", results.get(0).resultMessage);
        // a listener of the deprecated interface reads the same code
        assertEquals(0, deprecated.get(0).resultCode);
    }

    @Test
    public void weChatNotInstalledEndsInFailureOnceConfirmed() throws Exception {
        payWithWeChat(order("o3"));
        // The dialog must be showing and must have its message view before the text can be read.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_common_message) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("无法进行支付操作，请安装微信客户端",
                ((TextView) dialog.findViewById(R.id.tv_common_message)).getText().toString());

        // The failure result only arrives after the dialog's confirm button is clicked.
        dialog.findViewById(R.id.btn_common_enter).performClick();
        waitFor(() -> !results.isEmpty());
        assertEquals(-1, results.get(0).resultCode);
    }

    @Test
    public void cashierUnreachableFails() throws Exception {
        // Nothing serves the cashier on loopback port 1, so the request fails.
        SdkKeys.cashierHost = "http://127.0.0.1:1";
        payWithWeChat(order("o4"));
        waitFor(() -> !results.isEmpty());

        assertEquals(-1, results.get(0).resultCode);
    }

    /** Alipay's answer is read by its status: a cancelled payment of order P9000 is a cancel, not a success. */
    @Test
    public void alipayCancelOfAnOrderWhoseNumberHoldsTheSuccessCodeIsReadAsCancel() {
        // dealResult parses the raw result string, in which each field's value is wrapped in
        // braces.
        HashMap<String, String> result = AliResultUnit.dealResult(
                "resultStatus={6001};memo={用户中途取消};result={out_trade_no=\"P9000\"&total_fee=\"30.00\"}");

        assertEquals("6001", result.get("code"));
        assertEquals("您已取消了本次订单的支付", result.get("msg"));
    }
}
