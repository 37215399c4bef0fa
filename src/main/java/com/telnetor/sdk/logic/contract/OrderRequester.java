/*
 * Sends the contract screen's cashier tasks through PayManager with balance type "100" and adapts
 * their outcomes for a TaskResultListener. Each request method makes one reportAs callback under
 * its task name and passes it as both callbacks to RequestDispatcher along with the order body.
 * The adapter forwards results and errors unchanged, except for "queryentrust", whose extras are
 * replaced by a string map holding the contract's state and code.
 */
package com.telnetor.sdk.logic.contract;

import com.telnetor.sdk.core.config.RequestDispatcher;
import com.telnetor.sdk.core.model.ContractInfoModel;
import com.telnetor.sdk.logic.pay.PayManager;
import com.telnetor.sdk.net.callback.ErrorCallback;
import com.telnetor.sdk.net.callback.TaskCallback;
import com.telnetor.sdk.net.callback.TaskResultListener;
import com.telnetor.sdk.order.Order;

import java.util.HashMap;

/**
 * The cashier client of the contract screen: getchannelinfo, entrust, pappay/contractorder,
 * pappay/contractrecharge, getorder, and queryentrust (the order's contract state).
 */
class OrderRequester extends PayManager {

    OrderRequester(String taskName, final TaskResultListener listener) {
        super(taskName, "100", new TaskCallback() {
            @Override
            public void onEvent(String name, Object detail, HashMap extra) {
                // The extras are expected to hold a ContractInfoModel under "contractInfo"; a
                // missing map or entry still sends both keys, each with a null value.
                if ("queryentrust".equals(name)) {
                    ContractInfoModel contract = extra == null ? null : (ContractInfoModel) extra.get("contractInfo");
                    HashMap<String, String> options = new HashMap<>();
                    options.put("contractState", contract == null ? null : contract.contractState);
                    options.put("contractCode", contract == null ? null : contract.contractCode);
                    // Reassigning the parameter changes only what is forwarded, so the listener
                    // never sees the original map for this task.
                    extra = options;
                }
                listener.onTaskResult(name, detail, extra);
            }

            @Override
            public void onError(String name, String code, String message, HashMap extra) {
                listener.onTaskError(name, code, message, extra);
            }
        });
    }

    public void requestSigning(Order order) {
        ErrorCallback callback = reportAs("getchannelinfo");
        // Reported as "getchannelinfo", so the listener matches this result by that name.
        RequestDispatcher.getInstance().requestChannelInfo(taskName, body(order), callback, callback);
    }

    public void requestEntrust(Order order) {
        ErrorCallback callback = reportAs("entrust");
        RequestDispatcher.getInstance().requestEntrust(taskName, body(order), callback, callback);
    }

    public void requestContractOrder(Order order) {
        ErrorCallback callback = reportAs("pappay/contractorder");
        RequestDispatcher.getInstance().requestWeChatContract(taskName, body(order), callback, callback);
    }

    public void requestContractRecharge(Order order) {
        ErrorCallback callback = reportAs("pappay/contractrecharge");
        RequestDispatcher.getInstance().requestContractRecharge(taskName, body(order), callback, callback);
    }

    public void queryContract(Order order) {
        ErrorCallback callback = reportAs("queryentrust");
        // Uses the same getorder dispatch as PayManager.queryOrder but without sdkScene in the
        // body, and reports as "queryentrust" so the adapter above reshapes its extras.
        RequestDispatcher.getInstance().requestGetOrder(taskName, body(order), callback, callback);
    }
}
