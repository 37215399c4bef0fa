package com.telnetor.sdk.logic.pay;

import com.alibaba.fastjson.JSONObject;
import com.telnetor.sdk.common.AnalysisConfig;
import com.telnetor.sdk.core.config.RequestDispatcher;
import com.telnetor.sdk.net.ResponseCallback;
import com.telnetor.sdk.net.callback.ErrorCallback;
import com.telnetor.sdk.net.callback.TaskCallback;
import com.telnetor.sdk.order.Order;

import java.util.HashMap;

/**
 * The cashier client of a payment screen: sends its tasks through the RequestDispatcher under the
 * screen's task name (so they can be cancelled together) and reports each outcome with the task's
 * own name: getinfo, pay, getorder, gettransferaccount, paystatus.
 */
public class PayManager {
    /** The order parameters a request carries. */
    private static final String[] ORDER_KEYS = {Order.ORDER_ID, Order.ORDER_MONEY, Order.PRODUCT_NAME,
            Order.PRODUCT_DESC, Order.MER_ID, Order.APP_ID, Order.USER_ID, Order.BUY_ACCOUNT_ID,
            Order.ACCOUNT_TYPE, Order.PAY_ID, Order.CHANNEL_ID, Order.PAY_WAY_PAY_ID, Order.ACCOUNT_PAY,
            Order.PAY_FROM, Order.CITY_ID, Order.NOTIFY_URL, Order.SIGN, Order.TIME_STAMP, Order.NONCE_STR,
            Order.CONTRACT_CODE, Order.CONTRACT_NOTIFY_URL, Order.PLAN_ID, Order.USASESSIONID,
            Order.SUBWALLETIDENTIFICATION, Order.TOKEN, Order.USASOURCE};

    protected final String taskName;
    private final String balanceType;
    private final TaskCallback listener;

    public PayManager(String taskName, String balanceType, TaskCallback listener) {
        this.taskName = taskName;
        this.balanceType = balanceType;
        this.listener = listener;
    }

    /** For a listener that takes the outcome as onSuccess/onError. */
    public PayManager(String taskName, String balanceType, final ResponseCallback callback) {
        this(taskName, balanceType, new TaskCallback() {
            @Override
            public void onEvent(String name, Object detail, HashMap extra) {
                callback.onSuccess(name, detail, extra);
            }

            @Override
            public void onError(String name, String code, String message, HashMap extra) {
                callback.onError(name, code, message, extra);
            }
        });
    }

    /** The request body: the order's parameters, the balance type and the given extras. */
    protected String body(Order order, String... extraPairs) {
        JSONObject json = new JSONObject();
        for (String key : ORDER_KEYS) {
            if (order.getParameter(key) != null) {
                json.put(key, order.getParameter(key));
            }
        }
        json.put("balanceType", balanceType);
        for (int i = 0; i + 1 < extraPairs.length; i += 2) {
            json.put(extraPairs[i], extraPairs[i + 1]);
        }
        return json.toJSONString();
    }

    /** A callback that reports the outcome under the task's name (to nobody without a listener). */
    protected ErrorCallback reportAs(final String name) {
        return new ErrorCallback() {
            @Override
            public void onSuccess(String tag, Object result, HashMap extra) {
                if (listener != null) {
                    listener.onEvent(name, result, extra);
                }
            }

            @Override
            public void onError(String tag, String code, String message, HashMap extra) {
                if (listener != null) {
                    listener.onError(name, code, message, extra);
                }
            }
        };
    }

    public void requestInfo(Order order) {
        ErrorCallback callback = reportAs("getinfo");
        RequestDispatcher.getInstance().requestGetInfo(taskName, body(order), callback, callback);
    }

    public void requestPay(Order order) {
        ErrorCallback callback = reportAs("pay");
        RequestDispatcher.getInstance().requestTransfer(taskName, body(order), callback, callback);
    }

    public void queryOrder(Order order, String scene) {
        ErrorCallback callback = reportAs("getorder");
        RequestDispatcher.getInstance().requestGetOrder(taskName, body(order, "sdkScene", scene), callback, callback);
    }

    public void requestTransferAccount(Order order) {
        ErrorCallback callback = reportAs("gettransferaccount");
        RequestDispatcher.getInstance().requestAccountInfo(taskName, body(order), callback, callback);
    }

    /** Reports a page event or a channel's pay status (eventType "9") with the statistics data. */
    public void reportPayStatus(Order order, String eventType, String action, String flag) {
        ErrorCallback callback = reportAs("paystatus");
        String statis = AnalysisConfig.getStatisData(order, balanceType, eventType, flag, action);
        RequestDispatcher.getInstance().requestPayStatus(taskName,
                body(order, "eventType", eventType, "action", action, "statisData", statis), callback, callback);
    }
}
