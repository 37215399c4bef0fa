package com.telnetor.sdk.logic.pay;

import com.telnetor.sdk.net.ResponseCallback;
import com.telnetor.sdk.order.Order;

public class PayRequestHelper {
    /**
     * What the payment screen asks of its controller; the cashier's answers arrive through
     * onSuccess/onError with the task name as tag.
     */
    public interface PayRequestCallback extends ResponseCallback {
        void requestPayInfo(Order order);

        void submitPay();

        void payByERmb(String usaSessionId, String subWalletIdentification, String token, boolean usaAvailable);

        void trackEvent(String eventType, String action, boolean balanceSelected);

        void onRepeatPay();

        void onPayFail();

        void onPayCancel();

        void finishPay();
    }
}
