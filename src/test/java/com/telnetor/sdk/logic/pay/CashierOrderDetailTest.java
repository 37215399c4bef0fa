package com.telnetor.sdk.logic.pay;

import static com.telnetor.sdk.logic.purepay.PurePayTest.order;
import static com.telnetor.sdk.logic.purepay.PurePayTest.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dortefen.stubserver.StubServer;
import com.telnetor.sdk.R;
import com.telnetor.sdk.api.Pay58;
import com.telnetor.sdk.core.config.SdkKeys;
import com.telnetor.sdk.order.OrderDetailModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Pay58.pay58 opens the cashier page, carrying the order details the caller set. */
@RunWith(RobolectricTestRunner.class)
public class CashierOrderDetailTest {

    @After
    public void tearDown() throws InterruptedException {
        settle();
        SdkKeys.cashierHost = null;
        Pay58.getInstance().setOrderDetailAvailable(null);
    }

    @Test
    public void detailsGivenAsAFixedSizeListOpenTheCashierPageWithItsDetailButton() throws Exception {
        SdkKeys.cashierHost = StubServer.start().url();
        OrderDetailModel detail = new OrderDetailModel();
        detail.title = "商品";
        detail.content = "会员月卡";
        Pay58.getInstance().setOrderDetailAvailable(Arrays.asList(detail));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Pay58.getInstance().pay58(host, order("o7"), (com.telnetor.sdk.base.api.Pay58ResultCallback) result -> { });
        Intent intent = shadowOf(host).getNextStartedActivity();
        PayActivity page = Robolectric.buildActivity(PayActivity.class, intent).setup().get();

        assertEquals(View.VISIBLE, page.findViewById(R.id.pay58sdk_payment_order_detail_btn).getVisibility());
        assertEquals("会员月卡", ((OrderDetailModel) intent.getParcelableArrayListExtra("order_detail_info").get(0)).content);
    }
}
