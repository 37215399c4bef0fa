/*
 * Drives one contract-signing flow. handleIntent reads the Order, sets its cookie and asks for a
 * channel, and the channel reply picks entrust (type 2), contract recharge (type 4) or contract
 * order (any other type, default 3). Network replies arrive by task name in taskListener. Order
 * and entrust replies launch WeChat and set awaitingResult, and WeChat's answer in
 * pay58ResultCallback triggers a contract or order status query whose reply builds the final
 * PayResult. onFinish delivers payResult through ResultManager and closes the screen, after which
 * the finished flag makes late replies ignored.
 */
package com.telnetor.sdk.logic.contract;

import android.content.Intent;
import android.text.TextUtils;

import com.telnetor.sdk.R;
import com.telnetor.sdk.api.Pay58ResultCallback;
import com.telnetor.sdk.api.ResultManager;
import com.telnetor.sdk.base.common.PayResult;
import com.telnetor.sdk.base.result.PayErrorResult;
import com.telnetor.sdk.core.model.ContractInfoModel;
import com.telnetor.sdk.core.model.OrderModel;
import com.telnetor.sdk.net.callback.TaskResultListener;
import com.telnetor.sdk.net.cookie.CookieStore2;
import com.telnetor.sdk.task.TaskManager;
import com.telnetor.sdk.order.Order;
import com.telnetor.sdk.pay.wechat.WeChatBusinessModel;
import com.telnetor.sdk.pay.wechat.WeChatPay;
import com.telnetor.sdk.pay.wechat.WeChatSignModel;
import com.telnetor.sdk.utils.LogUtils2;

import java.util.HashMap;

public class ContractPresenter implements Pay58ResultCallback, com.telnetor.sdk.base.api.Pay58ResultCallback, ContractListener.ContractCallback {
    private ContractView view;
    /**
     * Flow selector from the intent extra "type", defaulting to 3; it is also copied into every
     * PayResult.
     */
    private int type;
    private Order order;
    private static final String taskName = "";
    private OrderRequester orderRequester;
    /**
     * True from launching WeChat until its callback arrives; recheckContract only queries while it
     * is set.
     */
    private boolean awaitingResult = false;//是否等待微信的回掉
    private boolean channelLoading;
    /**
     * Scene sent with the order query; set to "home" by a recheck and to "success" by the WeChat
     * callback, and read by onTaskError when options is null.
     */
    private String resultScene;
    protected boolean finished = false;
    /**
     * Last built result; onFinish sends whatever it holds, so a cancel stored before the contract
     * query can survive that query.
     */
    private PayResult payResult;

    ContractPresenter(ContractView view) {
        this.view = view;
        view.setCallback(this);
    }

    private TaskResultListener taskListener = new TaskResultListener() {
        @Override
        public void onTaskResult(String taskName, Object resultMsg, HashMap options) {
            // Hiding happens before the finished check, while onTaskError checks first; once
            // finished, only the hide runs here.
            view.hideLoading();
            if (finished) {
                return;
            }
            if (TextUtils.equals(taskName, "getchannelinfo")) {
                String payid = (String) resultMsg;
                if (!TextUtils.isEmpty(payid)) {
                    order.setParameter("channelId", payid);
                    channelLoading = false;
                    if (type == 2) {
                        startEntrust();
                    } else if (type == 4) {
                        startContractRecharge();
                    } else {
                        startContractOrder();
                    }
                } else {
                    payResult = createFailResult();
                    onFinish();
                }
            } else if (TextUtils.equals(taskName, "entrust")) {
                WeChatBusinessModel request = (WeChatBusinessModel) resultMsg;
                WeChatPay wxPay = new WeChatPay(view.getContext(), request);
                wxPay.entrustRequest();
                awaitingResult = true;
            } else if (TextUtils.equals(taskName, "queryentrust")) {
                String resultCode = (String) options.get("contractState");
                if (TextUtils.equals(resultCode, "1")) {
                    String contractCode = (String) options.get("contractCode");
                    payResult = createSuccessResult(contractCode);
                } else {
                    // A failed query keeps a cancel (-2) stored by pay58ResultCallback before
                    // asking, so a user cancel is reported as cancel rather than fail.
                    if (payResult != null && payResult.resultCode == -2) {
                        payResult = createCancelResult();
                    } else {
                        payResult = createFailResult();
                    }
                }
                onFinish();
            } else if (TextUtils.equals(taskName, "pappay/contractorder") || TextUtils.equals(taskName, "pappay/contractrecharge")) {
                WeChatSignModel payModel = (WeChatSignModel) resultMsg;
                // payid must be set here; queryOrderStatus does nothing without it.
                order.setParameter("payid", payModel.payId);
                payWithWeChat(payModel);
                awaitingResult = true;
            } else if (TextUtils.equals(taskName, "getorder")) {
                OrderModel orderModel = (OrderModel) resultMsg;
                ContractInfoModel contractInfoModel = null;
                if (options != null) {
                    contractInfoModel = (ContractInfoModel) options.get("contractInfo");
                }

                String contractCode;
                if (orderModel != null && contractInfoModel != null) {
                    String resultCode = orderModel.status;
                    // Only order status "success" with contractState "1" gives success (code 0);
                    // "success" with "0" gives pending (code 2); anything else, or a missing order
                    // or contract info, gives fail (-1).
                    if (TextUtils.equals(resultCode, "success") && TextUtils.equals(contractInfoModel.contractState, "1")) {
                        contractCode = contractInfoModel.contractCode;
                        payResult = createSuccessResult(contractCode);
                    } else if (TextUtils.equals(resultCode, "success") && TextUtils.equals(contractInfoModel.contractState, "0")) {
                        payResult = createPendingResult();
                    } else {
                        payResult = createFailResult();
                    }
                } else {
                    payResult = createFailResult();
                }
                onFinish();
            }
        }

        @Override
        public void onTaskError(String taskName, String errorMsg, String extraMsg, HashMap options) {
            if (finished) {
                return;
            }
            if (view != null) {
                view.hideLoading();
            }
            if (TextUtils.equals(taskName, "getchannelinfo") ||
                    TextUtils.equals(taskName, "entrust") ||
                    TextUtils.equals(taskName, "queryentrust") ||
                    TextUtils.equals(taskName, "pappay/contractorder") ||
                    TextUtils.equals(taskName, "pappay/contractrecharge")) {
                payResult = createFailResult();
            } else if (TextUtils.equals(taskName, "getorder")) {
                // An empty or null extraMsg gives fail; otherwise the scene picks code 3 for
                // "home" and code 1 for anything else, read from options or, when options is null,
                // from resultScene.
                if (TextUtils.isEmpty(extraMsg) || !extraMsg.contains("")) {
                    payResult = createFailResult();
                } else {
                    String sdkScene = options == null ? resultScene : (String) options.get("sdkScene");
                    if (TextUtils.equals(sdkScene, "home")) {
                        payResult = createHomeInProgressResult();
                    } else {
                        payResult = createInProgressResult();
                    }
                }
            }
            // Any other task name reaches here with payResult unchanged.
            onFinish();
        }
    };

    /**
     * Every result carries the flow type; codes built here are 0 success, -1 fail, -2 cancel, 1 in
     * progress, 2 pending and 3 home in progress.
     */
    private PayResult createResult(int responseCode, String responseMessage) {
        PayResult payResult = new PayResult();
        payResult.type = type;
        payResult.resultCode = responseCode;
        payResult.resultMessage = responseMessage;
        return payResult;
    }

    private PayResult createSuccessResult(String contractCode) {
        PayResult payResult = createResult(0, view.getString(R.string.entrust_success));
        // The contract code is the only extra parameter, under key "contractCode".
        payResult.extendParams = new HashMap<>();
        payResult.extendParams.put("contractCode", contractCode);
        return payResult;
    }

    private PayResult createFailResult() {
        return createResult(-1, view.getString(R.string.entrust_fail));
    }

    private PayResult createCancelResult() {
        return createResult(-2, view.getString(R.string.entrust_cancel));
    }

    private PayResult createInProgressResult() {
        return createResult(1, view.getString(R.string.dialog_pay_order_in_progress));
    }

    private PayResult createHomeInProgressResult() {
        return createResult(3, view.getString(R.string.dialog_pay_home_order_in_progress));
    }

    private PayResult createPendingResult() {
        return createResult(2, "");
    }

    /**
     * A null model only shows a toast; otherwise WeChat must be installed and support payment, and
     * either failure shows a confirm dialog whose button reports fail and finishes.
     */
    private void payWithWeChat(WeChatSignModel wxSignModel) {
        if (wxSignModel == null) {
            view.showToast("");
            return;
        }
        WeChatPay wxPay = view.createWeChatPay(wxSignModel);
        if (wxPay.checkWXAppInstall()) {
            if (wxPay.checkPaySupported()) {
                wxPay.sendRequest();
            } else {
                view.showConfirmDialog(view.getString(R.string.WXApp_not_supported_pay), view.getString(R.string.ok));
            }
        } else {
            view.showConfirmDialog(view.getString(R.string.WXApp_not_install), view.getString(R.string.ok));
        }
    }

    private void showLoading(int id) {
        if (view != null) {
            view.showLoading(view.getString(id));
        }
    }

    @Override
    public void onViewDestroyed() {
        finished = true;
    }

    private void queryOrderStatus(int id) {
        // Without a "payid" parameter nothing is shown or queried, so the flow waits for another
        // trigger.
        if (TextUtils.isEmpty(order.getParameter("payid"))) {
            return;
        }
        showLoading(id);
        orderRequester.queryOrder(order, resultScene);
    }

    public void handleIntent(Intent intent) {
        order = (Order) intent.getSerializableExtra("order");
        // Extras must include "order"; if it is missing, order is null and this line throws
        // NullPointerException. The cookie is set before the first request below.
        CookieStore2.setCookie(order.getParameter("cookie"));
        orderRequester = new OrderRequester(taskName, taskListener);
        type = intent.getIntExtra("type", 3);
        startSigning();

        // This registration comes after the activity registered itself in BaseActivity.onCreate.
        ResultManager.getIstance().setWXResultListener(this);
        ResultManager.getIstance().setDeprecatedWXResultListener(this);
    }

    @Override
    public void onFinish() {
        // Pending tasks under this presenter's name are cancelled before the result is delivered,
        // and finished is set before the activity finishes, so onViewDestroyed finds it already
        // true.
        TaskManager.getInstance().cancelByName(taskName);
        ResultManager.getIstance().resultCallback(payResult);
        finished = true;
        view.finishActivity();
    }

    @Override
    public void onCancelled() {
        // Called by the confirm dialog just before onFinish, so that dialog always ends the flow
        // as a failure.
        payResult = createFailResult();
    }

    /** 签约 */
    public void startSigning() {
        showLoading(R.string.signing_contract);
        orderRequester.requestSigning(order);
    }

    public void startContractOrder() {
        showLoading(R.string.signing_contract);
        orderRequester.requestContractOrder(order);
    }

    public void startContractRecharge() {

        showLoading(R.string.signing_contract);
        orderRequester.requestContractRecharge(order);
    }

    /**
     * 查询订单情况
     */
    public void checkOrderStatus() {
        queryOrderStatus(R.string.loading_check_order_status);
    }

    public void startEntrust() {
        showLoading(R.string.signing_contract);
        orderRequester.requestEntrust(order);
    }

    public void queryContractResult() {
        showLoading(R.string.query_signing_results);
        orderRequester.queryContract(order);
    }

    /**
     * 重新查询签约结果,用户可能会在签约页面停滞再返回应用
     */
    public void recheckContract() {
        // Runs only while a WeChat answer is awaited and the order has a "contractCode" parameter;
        // type 2 queries the contract, while other types mark the scene "home" and query the
        // order, which also needs "payid".
        if (order != null && awaitingResult && !channelLoading) {
            String contractCode = order.getParameter("contractCode");
            if (!TextUtils.isEmpty(contractCode)) {
                if (type == 2) {
                    queryContractResult();
                } else {
                    resultScene = "home";
                    checkOrderStatus();
                }
            }
        }
    }

    @Override
    public void pay58ResultCallback(PayResult payResult) {
        // Cleared first so a later resume-triggered recheck does not send a second query.
        awaitingResult = false;
        resultScene="success";
        view.dismissLoadingDialog();
        // The cast requires a PayErrorResult; any other type throws ClassCastException.
        PayErrorResult response=(PayErrorResult)payResult;

        // Codes 0 and 9000 both lead to a status query. -2 stores cancel and, for type 2, still
        // queries, so a completed contract overrides it. -1 fails at once. Any other code does
        // nothing, and with awaitingResult cleared no recheck follows.
        switch (response.resultCode) {
            case 0:
            case 9000:
                if (type != 2) {
                    checkOrderStatus();
                } else {
                    queryContractResult();
                }
                break;
            case -2:
                this.payResult = createCancelResult();
                if (type == 2) {
                    queryContractResult();
                } else {
                    onFinish();
                 LogUtils2.debug("tag", "" + response.resultCode + " " + response.resultMessage);
                }
                break;

            case -1:
                this.payResult = createFailResult();
                onFinish();
                break;
        }
    }

    @Override
    public void pay58ResultCallback(com.telnetor.sdk.common.PayResult payResult) {
        // The cast requires the argument also to be a com.telnetor.sdk.base.common.PayResult; it
        // then takes the same path.
        pay58ResultCallback((PayResult)payResult);
    }
}
