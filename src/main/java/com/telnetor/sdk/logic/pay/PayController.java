/*
 * Runs a payment screen. init reads the order and options from the intent, configures the
 * presenter and asks PayManager for channel info. Every response comes back to onSuccess or
 * onError, which branch on the request tag ("getinfo", "gettransferaccount", "pay", "getorder"). A
 * successful "pay" response launches Alipay or WeChat, or is turned straight into a result. SDK
 * results then reach pay58ResultCallback, which confirms success with an order query. The
 * payEnable map is mirrored into the extras Bundle and pushed to the presenter. resultState
 * decides which lastResult onPayFail and onPayCancel record, and finishPay delivers that
 * lastResult.
 */
package com.telnetor.sdk.logic.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.telnetor.sdk.R;
import com.telnetor.sdk.api.Pay58ResultCallback;
import com.telnetor.sdk.api.ResultManager;
import com.telnetor.sdk.base.common.PayResult;
import com.telnetor.sdk.base.result.PayErrorResult;
import com.telnetor.sdk.core.model.ChannelInfo;
import com.telnetor.sdk.core.model.GetInfoModel;
import com.telnetor.sdk.core.model.OrderModel;
import com.telnetor.sdk.core.model.PayInfo;
import com.telnetor.sdk.core.model.TransferInfoModel;
import com.telnetor.sdk.framework.base.BaseController;
import com.telnetor.sdk.task.TaskManager;
import com.telnetor.sdk.order.AgentModel;
import com.telnetor.sdk.order.Order;
import com.telnetor.sdk.order.WayToPayModel;
import com.telnetor.sdk.pay.ali.Alipay;
import com.telnetor.sdk.pay.ali.AlipaySignModel;
import com.telnetor.sdk.pay.wechat.WeChatPay;
import com.telnetor.sdk.pay.wechat.WeChatSignModel;
import com.telnetor.sdk.utils.LogUtils2;
import com.telnetor.sdk.widget.digitalcurrency.DigitalCurrencyDialog;

import java.util.HashMap;
import java.util.List;

/**
 * Receives SDK payment results through both callback interfaces, so each app-level outcome ends up
 * as one lastResult that finishPay() hands back through ResultManager.
 */
public class PayController extends BaseController implements Pay58ResultCallback, com.telnetor.sdk.base.api.Pay58ResultCallback,
        PayRequestHelper.PayRequestCallback {
    /**
     * The same name is given to the PayManager and cancelled in finishPay(), so requests still in
     * flight are dropped when the screen closes.
     */
    private static final String taskName = "c";
    /**
     * Created in init. Each network request goes through it, and each response returns to
     * onSuccess or onError under its tag.
     */
    private PayManager payManager;
    /**
     * Maps a channel name to its enabled flag, starting from the intent. Here entries are only
     * ever switched off, and each change is re-put into extras so the presenter sees it on the
     * next restoreState.
     */
    private HashMap<String, Boolean> payEnable;
    private boolean accountInfoAvailable;
    private String balanceType;

    /**
     * The value finishPay reports. It stays null if no branch set it before the page closed.
     */
    private PayResult lastResult = null;
    private TransferInfoModel transferInfo;
    private GetInfoModel getInfoModel;
    /**
     * Holds mixed codes: -1 after any onError, 1 or 3 after a pending order query, otherwise the
     * resultCode of the last payment result.
     */
    private int resultState;
    private PaymentPresenter presenter;
    /**
     * Set once a WeChat payment response is handled and cleared by pay58ResultCallback.
     * onWeChatReturn only queries the order while it is set.
     */
    private boolean waitingWeChat;
    /**
     * Scene sent with the order query: "home" when the user comes back from WeChat without a
     * result, "success" after a payment result arrives.
     */
    private String pendingScene;
    /**
     * Bundle that collects channel flags, channel info, bank list and transfer info, handed whole
     * to presenter.restoreState.
     */
    private Bundle extras;
    /**
     * Set when a cancel (-2) result arrives, so onWeChatReturn skips its query. Reset by each
     * submitPay.
     */
    private boolean payCancelled;
    private DigitalCurrencyDialog digitalCurrencyDialog;
    /**
     * These four fields are stored by payByERmb and copied onto the order in submitPay only when
     * usaEnabled is true.
     */
    private String usaSessionId;
    private String subWalletId;
    private String usaToken;
    private boolean usaEnabled;

    /**
     * Its parameters ("payid", "accountpay", "channelId", "payWayPayId" and others) are
     * overwritten before each request, so later requests see the newest values.
     */
    protected Order order = null;
    /**
     * Set by finishPay. onSuccess and onError return early once it is set, because the presenter
     * is null by then.
     */
    protected boolean closed = false;

    /**
     * The controller registers itself with the presenter; both must stay paired until finishPay()
     * releases the presenter.
     */
    public PayController(PaymentPresenter presenter) {
        this.presenter = presenter;
        presenter.setPayCallback(this);
    }

    /**
     * Result codes used by the helpers below: 0 success, -1 fail, -2 cancel, 1 order pending, 3
     * order pending after returning home.
     */
    private PayResult buildResult(int code, String result) {
        PayResult payResult = new PayResult();
        payResult.type = 0;
        payResult.resultCode = code;
        payResult.resultMessage = result;
        return payResult;
    }

    //start pay
    private void startAlipay(AlipaySignModel signModel) {
        // A missing sign model means the pay response carried no data, so the user is warned and
        // nothing is launched.
        if (signModel == null) {
            presenter.showWarningToast("支付订单错误");
            return;
        }

        presenter.showInfoToast("正在支付...");
        Alipay alipay = presenter.createAlipay();
        // Registers this controller so the Alipay outcome arrives at pay58ResultCallback.
        alipay.setPayResultListener(this);
        // With an empty orderInfo the whole model is passed to the model overload; otherwise only
        // the prepared orderInfo string is passed.
        if (TextUtils.isEmpty(signModel.orderInfo)) {
            alipay.alipay(signModel);
        } else {
            alipay.alipay(signModel.orderInfo);
        }
    }

    private void startWeChat(WeChatSignModel signModel) {
        if (signModel == null) {
            presenter.showWarningToast("支付订单错误");
            return;
        }

        WeChatPay chatPay = presenter.createWeChatPay(signModel);
        String message = null;
        // The request is sent only when WeChat is installed and supports payment. In both other
        // cases a message is chosen, and the early return skips the dialog below.
        if (!chatPay.checkWXAppInstall()) {
            message = presenter.getStringById(R.string.WXApp_not_install);
        } else if (!chatPay.checkPaySupported()) {
            message = presenter.getStringById(R.string.WXApp_not_supported_pay);
        } else {
            chatPay.sendRequest();
            return;
        }

        presenter.showCommonDialog(message, presenter.getStringById(R.string.ok));
    }

    /**
     * Picks the default way in fixed priority: wechat, then alipay, then cash, then eRmbPay. It
     * returns null when channelInfo is missing or no way is enabled. Example: wechat false and
     * alipay true gives wayName "alipay" with tip channelInfo.alipay.
     */
    private WayToPayModel buildWayToPay() {
        // 返回默认支付方式
        WayToPayModel wayToPayModel = new WayToPayModel();
        if (getInfoModel.channelInfo == null) {
            return null;
        }

        if (payEnable.get("wechat")) {
            wayToPayModel.wayName = "wechat";
            wayToPayModel.wayTip = getInfoModel.channelInfo.wechat;
        } else if (payEnable.get("alipay")) {
            wayToPayModel.wayName = "alipay";
            wayToPayModel.wayTip = getInfoModel.channelInfo.alipay;
        } else if (payEnable.get("cash")) {
            wayToPayModel.wayName = "cash";
            wayToPayModel.wayTip = getInfoModel.channelInfo.transfer;
            // Cash shows the transfer account name and freeMoney only once "gettransferaccount"
            // has stored transferInfo.
            if (transferInfo != null) {
                wayToPayModel.wayId = transferInfo.accountName;
                wayToPayModel.wayDesc = transferInfo.freeMoney;
            }
        } else if (payEnable.get("eRmbPay")) {
            wayToPayModel.wayName = "eRmbPay";
            wayToPayModel.wayTip = getInfoModel.channelInfo.eRmbPay;
        } else {
            return null;
        }
        return wayToPayModel;
    }

    private PayResult successResult() {
        return buildResult(0, presenter.getStringById(R.string.dialog_pay_success));
    }

    private PayResult failResult() {
        return buildResult(-1, presenter.getStringById(R.string.dialog_pay_fail));
    }

    private PayResult cancelResult() {
        return buildResult(-2, presenter.getStringById(R.string.pay58sdk_rec_cancel));
    }

    private PayResult pendingResult() {
        return buildResult(1, presenter.getStringById(R.string.dialog_pay_order_in_progress));
    }

    private PayResult homePendingResult() {
        return buildResult(3, presenter.getStringById(R.string.dialog_pay_home_order_in_progress));
    }

    @Override
    public void finishPay() {
        // Pending tasks are cancelled first so no response arrives after the presenter is cleared.
        // The result is delivered before the page closes.
        TaskManager.getInstance().cancelByName(taskName);
        ResultManager.getIstance().resultCallback(lastResult);

        closed = true;
        presenter.closePage();
        // From here on presenter is null, which is why the response handlers check closed and
        // presenter.
        presenter = null;
    }

    public void init(Intent intent) {
        // An exception at any step ends setup at that point, and the steps after it do not run.
        try {
            order = (Order) intent.getSerializableExtra("order");
            payEnable = (HashMap) intent.getSerializableExtra("payenable");
            accountInfoAvailable = intent.getBooleanExtra("AccountInformationAvailable", true);
            balanceType = intent.getStringExtra("balance_type");

            boolean countDownTimerAvailable = intent.getBooleanExtra("pay_count_down_available", false);
            // The default is 5 * 60 * 1000 = 300000 ms, that is five minutes.
            long countDownTime = intent.getLongExtra("pay_count_down_time", 5 * 60 * 1000);
            boolean detailsAvailable = intent.getBooleanExtra("order_detail_button", false);
            List list = (List) intent.getSerializableExtra("order_detail_info");
            boolean payResultsVisible = intent.getBooleanExtra("pay_results_view_available", false);

            presenter.setOrder(order);
            presenter.setAccountInfoVisible(accountInfoAvailable);
            presenter.startCountdown(countDownTimerAvailable, countDownTime);
            presenter.setOrderDetailButtonVisible(detailsAvailable, list);
            presenter.setSuccessPage(payResultsVisible);
            // An order parameter "pay_result_view_visible" equal to "1" hides the success page
            // even when the intent enables it. Example: intent true and parameter "1" gives false.
            if (payResultsVisible) {
                String val = order.getParameter("pay_result_view_visible");
                presenter.setSuccessPage(!TextUtils.equals(val, "1") && payResultsVisible);
            }

            extras = new Bundle();
            extras.putSerializable("payenable", payEnable);
            presenter.restoreState(extras);

            // Both the current and the deprecated listener are registered, so a result through
            // either interface reaches pay58ResultCallback.
            ResultManager.getIstance().setWXResultListener(this);
            ResultManager.getIstance().setDeprecatedWXResultListener(this);
            // This must be created before requestPayInfo and trackEvent below, because both send
            // requests through it.
            payManager = new PayManager(taskName, balanceType, this);

            // The answer comes back to onSuccess or onError with tag "getinfo".
            requestPayInfo(order);
            digitalCurrencyDialog = DigitalCurrencyDialog.newInstance();
            // Reports the page opening as event "1" with the current account switch state.
            trackEvent("1", "", presenter.isSwitchChecked());
        } catch (Exception ignore) {
        }
    }

    @Override
    public void requestPayInfo(Order tempOrder) {
        // When payment is not allowed, only the failure view is shown and no request is sent.
        if (presenter.isPaymentAllowed()) {
            presenter.showInfoToast(presenter.getStringById(R.string.pay58sdk_loading));
            payManager.requestInfo(tempOrder);
        } else {
            presenter.showPayFailure();
        }
    }

    public void queryOrder(String message) {
        // Needs the "payid" that a successful "pay" response stores. Without it the method returns
        // without a toast or request.
        String payid = order.getParameter("payid");
        if (TextUtils.isEmpty(payid)) {
            return;
        }

        presenter.showInfoToast(message);
        payManager.queryOrder(order, pendingScene);
    }

    @Override
    public void onSuccess(String tag, Object data, HashMap hashMap) {
        // The loading dialog is dismissed before the closed check because presenter may already be
        // null after finishPay.
        if (presenter != null) {
            presenter.dismissLoadingDialog();
        }

        if (closed) {
            return;
        }

        if (TextUtils.equals(tag, "getinfo")) {
            presenter.showNetErrorView(false);
            getInfoModel = (GetInfoModel) data;
            presenter.showAccountInfo(getInfoModel);
            // showAccountInfo is called even with a null model. The return then skips the state
            // push at the end.
            if (getInfoModel == null) {
                return;
            }

            ChannelInfo channelInfo = getInfoModel.channelInfo;
            // A non-empty transfer tip starts the transfer account request, which answers later as
            // "gettransferaccount". Otherwise cash is disabled at once.
            if (channelInfo != null && !TextUtils.isEmpty(channelInfo.transfer)) {
                loadOrder();
            } else {
                payEnable.put("cash", false);
            }

            if (channelInfo != null) {
                if (TextUtils.isEmpty(channelInfo.alipay)) {
                    payEnable.put("alipay", false);
                }

                if (TextUtils.isEmpty(channelInfo.wechat)) {
                    payEnable.put("wechat", false);
                }

                if (TextUtils.isEmpty(channelInfo.eRmbPay)) {
                    payEnable.put("eRmbPay", false);
                }
            } else {
                payEnable.put("alipay", false);
                payEnable.put("wechat", false);
                payEnable.put("eRmbPay", false);
            }

            // Falls through to the tail of the method, which pushes channel info and reselects the
            // default way.
            extras.putSerializable("payenable", payEnable);

        } else if (TextUtils.equals(tag, "gettransferaccount")) {
            transferInfo = (TransferInfoModel) data;
            // A missing model or an empty accountType disables cash. Otherwise the transfer
            // details go to the presenter and into extras.
            if (transferInfo == null || TextUtils.isEmpty(transferInfo.accountType)) {
                payEnable.put("cash", false);
                extras.putSerializable("payenable", payEnable);
            } else {
                presenter.setTransferInfo(transferInfo);
                extras.putSerializable("pay_transfer_info", transferInfo);
            }
        } else if (TextUtils.equals(tag, "pay")) {
            // resCode "0" starts payment by the selected way, "2" shows the agents dialog, and any
            // other code does nothing. The return skips the tail in every case.
            if (hashMap != null) {
                String rescode = (String) hashMap.get("resCode");
                if (TextUtils.equals("0", rescode)) {
                    String payWayPayId = presenter.getSelectedPayWayId();
                    if (TextUtils.equals(payWayPayId, "alipay")) {
                        AlipaySignModel signModel = (AlipaySignModel) data;
                        order.setParameter("payid", signModel.payId);
                        startAlipay(signModel);
                    } else if (TextUtils.equals(payWayPayId, "wechat")) {
                        WeChatSignModel signModel = (WeChatSignModel) data;
                        order.setParameter("payid", signModel.payId);
                        startWeChat(signModel);
                        waitingWeChat = true;
                    } else {
                        // Ways other than alipay and wechat get their status in this response, so
                        // it is fed into the same path as an SDK result.
                        PayInfo payInfo = (PayInfo) data;
                        PayErrorResult result;
                        if (TextUtils.equals(payWayPayId, "eRmbPay")) {
                            order.setParameter("payid", payInfo.orderId);
                            result = new PayErrorResult();
                        } else {
                            order.setParameter("payid", payInfo.orderId);
                            result = new PayErrorResult();
                        }

                        // payStatus becomes resultCode. So 0 leads to an order query, while -1 and
                        // -2 take the fail and cancel cases of pay58ResultCallback.
                        result.resultCode = payInfo.payStatus;
                        result.resultMessage = payInfo.payMessage;
                        pay58ResultCallback(result);
                    }
                } else if (TextUtils.equals("2", rescode)) {
                    AgentModel agentModel = (AgentModel) data;
                    presenter.showAgentsDialog(agentModel);
                }
            }
            return;

        } else if (TextUtils.equals(tag, "getorder")) {
            OrderModel orderModel = (OrderModel) data;
            if (hashMap != null) {
                String scene = (String) hashMap.get("sdkScene");
                if (TextUtils.equals(scene, "home")) {
                    LogUtils2.debug("tag", "home 键 getOrder 返回");
                }
            }

            // Only status "success" counts as paid. A null model or any other status records
            // failure and shows the fail dialog.
            if (orderModel != null && TextUtils.equals(orderModel.status, "success")) {
                lastResult = successResult();
                presenter.showPaySuccess(orderModel);
                return;
            }

            lastResult = failResult();
            presenter.showFailDialog(presenter.getStringById(R.string.dialog_pay_fail));
            return;
        } else {
            return;
        }

        // Reached only from the "getinfo" and "gettransferaccount" branches. The default way is
        // recomputed after each change to payEnable.
        extras.putSerializable("pay_channel_info", getInfoModel.channelInfo);
        extras.putSerializable("pay_ermb_bank_list", getInfoModel.bankList);

        presenter.restoreState(extras);
        presenter.selectPayWay(buildWayToPay());
    }

    @Override
    public void onError(String tag, String code, String message, HashMap hashMap) {
        if (closed) {
            return;
        }

        if (presenter != null) {
            presenter.dismissLoadingDialog();
        }

        // An empty message, or the literal text "null", is replaced by a generic error string.
        if (TextUtils.isEmpty(message) || TextUtils.equals(message, "null")) {
            message = presenter.getStringById(R.string.request_error3);
        }

        // Every error marks the state as failed. A later onPayCancel then reports failure instead of
        // cancel.
        resultState = -1;
        if (TextUtils.equals(tag, "getinfo")) {
            presenter.showNetErrorView(true);

        } else if (TextUtils.equals(tag, "gettransferaccount")) {
            // When the transfer account cannot be fetched, cash is disabled and the default way is
            // chosen again without it.
            payEnable.put("cash", false);
            extras.putSerializable("payenable", payEnable);
            extras.putSerializable("pay_channel_info", getInfoModel.channelInfo);
            presenter.restoreState(extras);
            presenter.selectPayWay(buildWayToPay());

        } else if (TextUtils.equals(tag, "pay")) {
            if (!TextUtils.isEmpty(code)) {
                // These three codes keep the server message with "!" appended. Any other non-empty
                // code replaces the message with a generic text plus the code. Example: code
                // "100131" and message "x" show "x!" in the common dialog.
                if (TextUtils.equals(code, "100131") || TextUtils.equals(code, "100132")
                        || TextUtils.equals(code, "100072")) {
                    message += "!";
                } else {
                    message = "出错啦！错误码：" + code;
                }
            }

            // 100052 opens the repeat-pay dialog and 100000 shows a fixed text. Both ignore the
            // message built above.
            if (TextUtils.equals(code, "100052")) {
                presenter.showRepeatPayDialog();
            } else if (TextUtils.equals(code, "100000")) {
                presenter.showFailDialog("出错了，请您稍后再试");
            } else {
                presenter.showCommonDialog(message, "确定");
            }

        } else if (TextUtils.equals(tag, "getorder")) {
            // "订单处理中" means the order is still processing, not failing. The query scene decides
            // the pending kind: "home" gives 3, anything else gives 1. onPayFail reads this.
            if (!TextUtils.isEmpty(message) && message.contains("订单处理中")) {
                String scene = (String) hashMap.get("sdkScene");
                if (TextUtils.equals(scene, "home")) {
                    resultState = 3;
                } else {
                    resultState = 1;
                }
                presenter.showFailDialog(presenter.getStringById(R.string.order_query_fail));
                return;
            }

            presenter.showFailDialog(message);
        }
    }

    @Override
    public void payByERmb(String usaSessionId, String subWalletIdentification, String token, boolean usaAvailable) {
        // The e-RMB credentials are stored and the payment is submitted at once, so submitPay sees
        // them.
        this.usaEnabled = usaAvailable;
        this.usaSessionId = usaSessionId;
        this.subWalletId = subWalletIdentification;
        this.usaToken = token;
        submitPay();
    }

    @Override
    public void trackEvent(String accountSwitch, String usaService, boolean usaAvailable) {
        // usaAvailable is sent as "1" when true and "2" when false.
        payManager.reportPayStatus(order, accountSwitch, usaService, usaAvailable ? "1" : "2");
    }

    @Override
    public void onPayFail() {
        // Order-query pending states map to their pending results. Anything else, including -1 or
        // an SDK code, records plain failure.
        lastResult = resultState == 1 ? pendingResult() :
                resultState == 3 ? homePendingResult() : failResult();
    }

    @Override
    public void onPayCancel() {
        // Example: after onError resultState is -1, so a cancel reports failure. After a cancel
        // result (-2) it reports cancel.
        lastResult = resultState == -1 ? failResult() : cancelResult();
    }

    @Override
    public void submitPay() {
        if (presenter.isPaymentAllowed()) {
            presenter.showInfoToast(presenter.getStringById(R.string.pay58sdk_loading));
            // "1" only when account info is available and the switch is checked, otherwise "2".
            String pay = accountInfoAvailable ? presenter.isSwitchChecked() ? "1" : "2" : "2";
            order.setParameter("accountpay", pay);

            if (usaEnabled) {
                order.setParameter("usaSessionId", usaSessionId);
                order.setParameter("subWalletIdentification", subWalletId);
                order.setParameter("token", usaToken);
                order.setParameter("usaSource", "acme-paycenter-android");
            }

            order.setParameter("channelId", presenter.getSelectedChannelId());
            order.setParameter("payWayPayId", presenter.getSelectedPayWayId());
            // The answer comes back with tag "pay".
            payManager.requestPay(order);

            // Cleared after each request so a cancel from an earlier attempt does not block the
            // next onWeChatReturn query.
            payCancelled = false;
        } else {
            presenter.showPayFailure();
        }
    }

    @Override
    public void onRepeatPay() {
        // A repeat-pay prompt checks the existing order status rather than paying again.
        String tips = presenter.getStringById(R.string.loading_check_order_status);
        queryOrder(tips);
    }

    public void loadOrder() {
        presenter.showInfoToast(presenter.getStringById(R.string.pay58sdk_loading));
        payManager.requestTransferAccount(order);
    }

    /**
     * Handles coming back from WeChat before any result callback: it queries the order with scene
     * "home" and an empty toast.
     */
    public void onWeChatReturn() {
        if (payCancelled) {
            return;
        }

        if (waitingWeChat) {
            if (TextUtils.equals(presenter.getSelectedPayWayId(), "wechat")) {
                pendingScene = "home";
                queryOrder("");
            }
        }
    }

    @Override
    public void pay58ResultCallback(PayResult payResult) {
        // Receives SDK results and the direct results built in onSuccess. It records the code in
        // resultState and marks the scene "success".
        presenter.dismissLoadingDialog();
        // The cast assumes the runtime object is a PayErrorResult.
        PayErrorResult result = (PayErrorResult) payResult;
        resultState = result.resultCode;
        waitingWeChat = false;
        pendingScene = "success";
        String payWayPayId = presenter.getSelectedPayWayId();
        switch (result.resultCode) {
            case 0:
            // Both 0 and 9000 count as success, and success is confirmed by querying the order
            // rather than taken from the callback.
            case 9000: {
                onRepeatPay();
                break;
            }

            case -1: {
                // Failure is only tracked for wechat and alipay. No dialog is shown here, and
                // onPayFail later maps the stored -1 to failure.
                if (TextUtils.equals(payWayPayId, "wechat") || TextUtils.equals(payWayPayId, "alipay")) {
                    trackEvent("9", "-1", presenter.isSwitchChecked());
                }
                break;
            }

            case -2: {
                if (TextUtils.equals(payWayPayId, "wechat") || TextUtils.equals(payWayPayId, "alipay")) {
                    trackEvent("9", "-2", presenter.isSwitchChecked());
                }
                presenter.showWarningToast(result.resultMessage);
                // Blocks the order query that onWeChatReturn would otherwise start.
                payCancelled = true;
                LogUtils2.debug("tag", "主动回调" + result.resultCode + " " + result.resultMessage);
                break;
            }
        }
    }

    @Override
    public void pay58ResultCallback(com.telnetor.sdk.common.PayResult payResult) {
        // The older callback interface is handled by casting its result and delegating to the
        // overload above.
        pay58ResultCallback((PayResult) payResult);
    }
}
