/*
 * Checks pieces of the pay SDK's cashier page under Robolectric. The first test sees that order
 * details set on Pay58 reach PayActivity. The second sees that DigitalCurrencyAdapter binds a bank
 * row without blocking on its logo download. The third sees that DigitalCurrencyDialog keeps its
 * bank list and amount across activity recreation. tearDown first lets in-flight requests finish
 * through settle, then clears the static cashier host and the order details so they do not carry
 * into other tests. The order, settle and waitFor helpers come from PurePayTest.
 */
package com.telnetor.sdk.logic.pay;

import static com.telnetor.sdk.logic.purepay.PurePayTest.order;
import static com.telnetor.sdk.logic.purepay.PurePayTest.settle;
import static com.telnetor.sdk.logic.purepay.PurePayTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.stubserver.StubServer;
import com.sun.net.httpserver.HttpServer;
import com.telnetor.sdk.R;
import com.telnetor.sdk.api.Pay58;
import com.telnetor.sdk.core.config.SdkKeys;
import com.telnetor.sdk.core.model.ERmbPayBankListModel;
import com.telnetor.sdk.order.OrderDetailModel;
import com.telnetor.sdk.utils.DeviceUtils2;
import com.telnetor.sdk.widget.digitalcurrency.DigitalCurrencyAdapter;
import com.telnetor.sdk.widget.digitalcurrency.DigitalCurrencyDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;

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
        // Arrays.asList gives a fixed-size list; it must be accepted, and the details must still
        // reach the intent as a parcelable array list.
        Pay58.getInstance().setOrderDetailAvailable(Arrays.asList(detail));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The cast picks the Pay58ResultCallback overload of pay58 for the lambda; the result
        // itself is ignored.
        Pay58.getInstance().pay58(host, order("o7"), (com.telnetor.sdk.base.api.Pay58ResultCallback) result -> { });
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The page is started from the recorded intent, so it sees exactly the extras Pay58 put
        // there.
        PayActivity page = Robolectric.buildActivity(PayActivity.class, intent).setup().get();

        // The detail button must be visible because a detail was set.
        assertEquals(View.VISIBLE, page.findViewById(R.id.pay58sdk_payment_order_detail_btn).getVisibility());
        // The details travel in the intent under the extra key "order_detail_info".
        assertEquals("会员月卡", ((OrderDetailModel) intent.getParcelableArrayListExtra("order_detail_info").get(0)).content);
    }

    /** A bank's logo served slowly: its row of the digital-currency list is bound at once, the logo shows when it comes. */
    @Test
    public void bankRowIsBoundWithoutWaitingForItsLogo() throws Exception {
        byte[] png = Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The handler waits 2000 ms before answering, longer than the 1500 ms limit the bind is
        // held to below.
        server.createContext("/logo.png", exchange -> {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException ignored) {
            }
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        try {
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            ERmbPayBankListModel bank = new ERmbPayBankListModel();
            bank.code = "b1";
            bank.bankName = "工商银行";
            bank.bankLogo = "http://127.0.0.1:" + server.getAddress().getPort() + "/logo.png";
            DigitalCurrencyAdapter adapter = new DigitalCurrencyAdapter(host);
            // The bank list is passed to setData as a mutable ArrayList copy.
            adapter.setData(new ArrayList<>(Arrays.asList(bank)));
            RecyclerView list = new RecyclerView(host);
            list.setLayoutManager(new LinearLayoutManager(host));
            // The holder is created and bound directly, with the RecyclerView serving only as the
            // parent; no layout pass takes place.
            DigitalCurrencyAdapter.ViewHolder row = adapter.onCreateViewHolder(list, 0);

            // Only the bind is timed: a bind that fetched the logo on the calling thread would
            // take at least the 2000 ms delay and fail the 1500 ms check.
            long start = System.currentTimeMillis();
            adapter.onBindViewHolder(row, 0);
            assertTrue("the row waited for its logo", System.currentTimeMillis() - start < 1500);
            assertEquals("工商银行", ((TextView) row.itemView.findViewById(R.id.pay58sdk_digital_currency_dialog_bank_name)).getText().toString());
            ImageView icon = row.itemView.findViewById(R.id.pay58sdk_digital_currency_dialog_icon);
            // The image arrives only after the delay; waitFor keeps idling the main looper so that
            // a posted result can set the drawable.
            waitFor(() -> icon.getDrawable() != null);
        } finally {
            server.stop(0);
        }
    }

    /** The digital-currency bank list, open when the screen turns, comes back with its banks and amount. */
    @Test
    public void bankListOpenWhenTheScreenTurnsComesBackWithItsBanks() {
        // The controller is kept so that recreate() can be called on it below.
        ActivityController<FragmentActivity> page = Robolectric.buildActivity(FragmentActivity.class).setup();
        ERmbPayBankListModel bank = new ERmbPayBankListModel();
        bank.code = "b1";
        bank.bankName = "工商银行";
        DigitalCurrencyDialog banks = DigitalCurrencyDialog.newInstance();
        banks.show(page.get().getSupportFragmentManager(), "banks");
        // setData is called after show, and the looper is idled so the fragment's view exists
        // before the activity is recreated.
        banks.setData(order("o8"), new ArrayList<>(Arrays.asList(bank)), 30.0, "pay");
        shadowOf(Looper.getMainLooper()).idle();

        // recreate() destroys and rebuilds the activity, as a screen turn would; the dialog is
        // then found again by its tag "banks".
        page.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        View restored = page.get().getSupportFragmentManager().findFragmentByTag("banks").getView();
        // The expected amount comes from formatAmount(30.0), so the assertion does not depend on
        // the exact number format.
        assertEquals(DeviceUtils2.formatAmount(30.0), ((TextView) restored.findViewById(R.id.pay58sdk_payment_digital_currency_order_money)).getText().toString());
        assertEquals(1, ((RecyclerView) restored.findViewById(R.id.pay58sdk_payment_way_digital_currency_recycler_view)).getAdapter().getItemCount());
    }
}
