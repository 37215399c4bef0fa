/*
 * Drives a payment through PayManager against a local stub cashier, then opens SuccessActivity
 * with the resulting paid order and checks what it shows and what it reports on finish. The
 * PayManager callback chains the two network steps: the "pay" event triggers a status query, and
 * the query's answer (or any error message) lands in answers. A ResultManager listener then
 * captures the PayResult that the finish button sends. tearDown resets the static cashier host so
 * later tests in the same JVM are not pointed at this stub.
 */
package com.telnetor.sdk.logic.success;

import static com.telnetor.sdk.logic.purepay.PurePayTest.order;
import static com.telnetor.sdk.logic.purepay.PurePayTest.settle;
import static com.telnetor.sdk.logic.purepay.PurePayTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.dortefen.stubserver.StubServer;
import com.dortefen.stubserver.StubStore;
import com.dortefen.stubserver.telnetor.CashierHandler;
import com.google.gson.JsonPrimitive;
import com.telnetor.sdk.R;
import com.telnetor.sdk.api.ResultManager;
import com.telnetor.sdk.base.common.PayResult;
import com.telnetor.sdk.core.config.SdkKeys;
import com.telnetor.sdk.core.model.OrderModel;
import com.telnetor.sdk.logic.pay.PayManager;
import com.telnetor.sdk.net.callback.TaskCallback;
import com.telnetor.sdk.order.Order;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The cashier's paid order shown on SuccessActivity; finishing reports success. */
@RunWith(RobolectricTestRunner.class)
public class SuccessActivityTest {
    private StubStore cashier;

    @After
    public void tearDown() throws InterruptedException {
        // settle() runs before the host is reset; cashierHost is static, so leaving it set would
        // carry this stub's URL into other tests.
        settle();
        SdkKeys.cashierHost = null;
    }

    @Test
    public void paidOrderIsShownAndFinishReportsSuccess() throws Exception {
        cashier = StubServer.start().store();
        SdkKeys.cashierHost = StubServer.start().url();
        // Seeds the stub so order o5 counts as paid, which is what makes the later status query
        // come back as "success".
        cashier.put(CashierHandler.PAID + "o5", new JsonPrimitive(true));
        final Order order = order("o5");
        order.setParameter(Order.PAY_WAY_PAY_ID, "accountBalance");
        final List<Object> answers = new ArrayList<>();
        // A one-element array lets the anonymous callback call queryOrder on the manager being
        // built in the same statement, which a plain local could not be referenced from.
        final PayManager[] manager = new PayManager[1];
        manager[0] = new PayManager("success-test", "100", new TaskCallback() {
            @Override
            public void onEvent(String taskName, Object detail, HashMap extra) {
                // The "pay" event carries a PayInfo; its orderId is copied onto the order first so
                // the query asks about the order just paid.
                if (taskName.equals("pay")) {
                    order.setParameter(Order.PAY_ID, ((com.telnetor.sdk.core.model.PayInfo) detail).orderId);
                    manager[0].queryOrder(order, "success");
                } else {
                    answers.add(detail);
                }
            }

            @Override
            public void onError(String taskName, String code, String message, HashMap extra) {
                // An error puts a String into answers, so a failed payment surfaces as a
                // ClassCastException at the cast below rather than as a hang.
                answers.add(message);
            }
        });
        manager[0].requestPay(order);
        waitFor(() -> !answers.isEmpty());
        OrderModel paid = (OrderModel) answers.get(0);
        assertEquals("success", paid.status);

        List<PayResult> results = new ArrayList<>();
        // The listener is registered before the activity is built so the result sent when it
        // finishes is captured.
        ResultManager.getIstance().setResultListener((com.telnetor.sdk.base.api.Pay58ResultCallback) results::add);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SuccessActivity.class)
                .putExtra("success_info", paid).putExtra("order", order);
        SuccessActivity activity = Robolectric.buildActivity(SuccessActivity.class, intent).setup().get();

        assertEquals("30.00", ((TextView) activity.findViewById(R.id.pay58sdk_success_money)).getText().toString());
        assertEquals(paid.payId, ((TextView) activity.findViewById(R.id.pay58sdk_success_serial_number)).getText().toString());
        // Clicking finish is expected to report resultCode 0 and close the activity.
        activity.findViewById(R.id.pay58sdk_success_finish).performClick();
        assertEquals(0, results.get(0).resultCode);
        assertTrue(activity.isFinishing());
    }
}
