/*
 * Drives ContractActivity through contract signing. The stub server stands in for the cashier, and
 * WeChat responses are fed in through Pay58.onWXAPIEventHandler. Each test builds an order, calls
 * a Pay58 contract entry point from a plain host activity, starts ContractActivity from the intent
 * the host was asked to start, and waits for the callback to add a PayResult to results. The
 * static SdkKeys.cashierHost is set in setUp and cleared in tearDown; two tests point it at a
 * server or port of their own, and one test marks its contract signed in the cashier store.
 */
package com.telnetor.sdk.logic.contract;

import static com.telnetor.sdk.logic.purepay.PurePayTest.order;
import static com.telnetor.sdk.logic.purepay.PurePayTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dortefen.stubserver.StubServer;
import com.dortefen.stubserver.StubStore;
import com.dortefen.stubserver.telnetor.CashierHandler;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpServer;
import com.telnetor.sdk.api.Pay58;
import com.telnetor.sdk.base.common.PayResult;
import com.telnetor.sdk.core.config.SdkKeys;
import com.telnetor.sdk.order.Order;
import com.telnetor.sdk.widget.dialog.CommonDialog;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** ContractActivity signs a contract (entrust) through the cashier stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ContractTest {
    /**
     * The stub cashier answers from this store; the first test puts CONTRACT plus a contract code
     * into it to have that contract reported as signed.
     */
    private StubStore cashier;
    /**
     * Filled by the Pay58 result callback; the tests read only the first entry.
     */
    private final List<PayResult> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        cashier = StubServer.start().store();
        SdkKeys.cashierHost = StubServer.start().url();
    }

    @After
    public void tearDown() {
        // Cleared because it is static and would otherwise point later tests at this test's
        // server.
        SdkKeys.cashierHost = null;
    }

    /** Starts the signing and waits until the entrust parameters were sent to WeChat. */
    private ActivityController<ContractActivity> sign(String contractCode) throws Exception {
        // The "c-" prefix gives each contract code an order id of its own.
        Order order = order("c-" + contractCode);
        order.setParameter(Order.CONTRACT_CODE, contractCode);
        order.setParameter(Order.PLAN_ID, "plan-1");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Pay58.getInstance().pay58Contract(host, order, results::add);
        // pay58Contract only asks the host to start ContractActivity, and Robolectric records that
        // intent rather than launching it, so the test starts the activity itself.
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<ContractActivity> controller = Robolectric.buildActivity(ContractActivity.class, intent).setup();
        // The null check comes first because no dialog exists at all before the page shows one.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        return controller;
    }

    @Test
    public void contractSignedInWeChatIsReportedWhenTheUserComesBack() throws Exception {
        ActivityController<ContractActivity> controller = sign("k1");
        // The contract is marked signed only after sign() returns, so only a later check by the
        // page can see it.
        cashier.put(CashierHandler.CONTRACT + "k1", new JsonPrimitive(true));

        // Stopping and restarting stands in for leaving for WeChat and coming back; the main
        // looper is then advanced 1100 ms so work delayed on return gets to run.
        controller.pause().stop();
        Thread.sleep(150);
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        waitFor(() -> !results.isEmpty());

        assertEquals(0, results.get(0).resultCode);
        assertEquals("签约成功", results.get(0).resultMessage);
        // The contract code comes back in the result's extendParams.
        assertEquals("k1", results.get(0).extendParams.get("contractCode"));
    }

    @Test
    public void cancelFromWeChatOnAnUnsignedContractReportsCancel() throws Exception {
        sign("k2");
        // The response is built by hand and handed straight to Pay58; the test expects errCode -2
        // to come back unchanged as the result code.
        WXOpenBusinessWebview.Resp resp = new WXOpenBusinessWebview.Resp();
        resp.businessType = 12;
        resp.errCode = -2;
        Pay58.getInstance().onWXAPIEventHandler(resp);
        waitFor(() -> !results.isEmpty());

        assertEquals(-2, results.get(0).resultCode);
        assertEquals("签约已取消", results.get(0).resultMessage);
    }

    /** A recharge the cashier refuses (here: the order carries no amount) ends in failure, not in no result. */
    @Test
    public void rechargeTheCashierRefusesIsReportedAsFailure() throws Exception {
        // Unlike order(), this one sets no ORDER_MONEY and no PRODUCT_NAME.
        Order order = new Order();
        order.setParameter(Order.ORDER_ID, "r-k3");
        order.setParameter(Order.MER_ID, "m1");
        order.setParameter(Order.BUY_ACCOUNT_ID, "u1");
        order.setParameter(Order.CONTRACT_CODE, "k3");
        order.setParameter(Order.PLAN_ID, "plan-1");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The recharge entry point is used here instead of pay58Contract.
        Pay58.getInstance().pay58ContractRecharge(host, order, results::add);
        Robolectric.buildActivity(ContractActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        waitFor(() -> !results.isEmpty());

        assertNotNull(results.get(0));
        assertEquals(-1, results.get(0).resultCode);
        assertEquals("签约失败", results.get(0).resultMessage);
    }

    /** A cashier that names no entrust channel for the merchant: the signing ends in failure instead of waiting. */
    @Test
    public void noEntrustChannelIsReportedAsFailure() throws Exception {
        // Port 0 lets the system choose a free loopback port, which is read back below to build
        // the host URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/appservice/getchannelinfo", exchange -> {
            // A success resCode with an empty channelInfo object: the request succeeds but lists
            // no channel.
            byte[] body = "{\"resCode\":\"0\",\"channelInfo\":{}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // Overrides the stub host set in setUp; tearDown still clears it.
            SdkKeys.cashierHost = "http://127.0.0.1:" + server.getAddress().getPort();
            Order order = order("c-k4");
            order.setParameter(Order.CONTRACT_CODE, "k4");
            order.setParameter(Order.PLAN_ID, "plan-1");
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            Pay58.getInstance().pay58Contract(host, order, results::add);
            ActivityController<ContractActivity> page =
                    Robolectric.buildActivity(ContractActivity.class, shadowOf(host).getNextStartedActivity()).setup();
            waitFor(() -> !results.isEmpty());

            assertEquals(-1, results.get(0).resultCode);
            assertEquals("签约失败", results.get(0).resultMessage);
            // Besides reporting failure, the page must close itself.
            assertTrue(page.get().isFinishing());
        } finally {
            // Stopped in finally, so a failed assertion does not leave the server bound.
            server.stop(0);
        }
    }

    /** WeChat reports the contract order paid, but the order check fails on the network: the page ends with a result. */
    @Test
    public void orderCheckLostOnTheNetworkEndsWithAResult() throws Exception {
        Order order = order("o-k5");
        order.setParameter(Order.CONTRACT_CODE, "k5");
        order.setParameter(Order.PLAN_ID, "plan-1");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Pay58.getInstance().pay58ContractOrder(host, order, results::add);
        Robolectric.buildActivity(ContractActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        // The page has to reach its CommonDialog before the cashier host is switched away.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
        // Binding and then closing a socket leaves a loopback port with nothing listening, so the
        // order check cannot connect.
        ServerSocket closed = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        closed.close();
        SdkKeys.cashierHost = "http://127.0.0.1:" + closed.getLocalPort();
        // An empty PayResp is passed as WeChat's payment report, which starts the order check.
        Pay58.getInstance().onWXAPIEventHandler(new PayResp());
        waitFor(() -> !results.isEmpty());

        // The expected code is 1, distinct from the 0 and -1 the other tests see.
        assertEquals(1, results.get(0).resultCode);
    }
}
