/*
 * Fills the success page from the intent through the view binder and registers itself with that
 * binder as the tracker, so page events come back through track. The order read from the intent is
 * kept for tracking. Each tracked event sends a paystatus report for that order under task
 * "success" with balance type TYPE_100 and no listener, so the reply is dropped.
 */
package com.telnetor.sdk.logic.success;

import android.content.Intent;

import com.telnetor.sdk.base.common.BalanceType;
import com.telnetor.sdk.base.common.Common;
import com.telnetor.sdk.core.model.AccountInfoModel;
import com.telnetor.sdk.core.model.OrderModel;
import com.telnetor.sdk.logic.pay.PayManager;
import com.telnetor.sdk.net.callback.TaskCallback;
import com.telnetor.sdk.order.Order;

/** Fills the success page from the intent and reports its events to the cashier. */
class SuccessPresenter implements SuccessTracker.TrackListener {
    private static final String TASK_NAME = "success";
    private final SuccessViewBinder binder;
    private Order order;

    SuccessPresenter(SuccessViewBinder binder) {
        this.binder = binder;
        binder.setTracker(this);
    }

    void handleIntent(Intent intent) {
        // Kept for track; until handleIntent runs, or when the intent has no order, track sends
        // nothing.
        order = (Order) intent.getSerializableExtra(Common.ORDER);
        AccountInfoModel account = (AccountInfoModel) intent.getSerializableExtra(Common.ACCOUNT_INFO);
        // The account is optional, and the account section is filled only when the intent carries
        // one.
        if (account != null) {
            binder.showAccount(account);
        }
        binder.showOrder((OrderModel) intent.getSerializableExtra(Common.SUCCESS_INFO), intent.getStringExtra(Common.TYPE));
    }

    @Override
    public void track(String eventType, String action) {
        if (order != null) {
            // The cast selects the TaskCallback constructor over the ResponseCallback one; with a
            // null listener, reportAs drops both outcomes, and an empty flag is sent.
            new PayManager(TASK_NAME, BalanceType.TYPE_100, (TaskCallback) null)
                    .reportPayStatus(order, eventType, action, "");
        }
    }
}
