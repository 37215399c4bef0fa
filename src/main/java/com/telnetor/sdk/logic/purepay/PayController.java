/*
 * Runs one payment through three server tasks in order: "getinfo", then "pay", then "getorder".
 * Their answers come back through resultListener. handleIntent must be called first: it loads the
 * order, balance flag and pay way, sets the cookie, creates the PayManager and requests info. The
 * pay answer launches WeChat or Alipay, or, for balance payment, feeds the server status straight
 * into pay58ResultCallback. That callback either ends with cancel or fail, or queries the order
 * status, whose answer becomes the final PayResult. finishWithResult delivers that result, sets
 * finished and closes the activity; after that, task events are ignored.
 */
package com.telnetor.sdk.logic.purepay;

import android.content.Intent;
import android.text.TextUtils;

import com.telnetor.sdk.R;
import com.telnetor.sdk.net.callback.TaskCallback;
import com.telnetor.sdk.net.cookie.CookieStore2;
import com.telnetor.sdk.api.ResultManager;
import com.telnetor.sdk.base.api.Pay58ResultCallback;
import com.telnetor.sdk.base.common.PayResult;
import com.telnetor.sdk.base.result.PayErrorResult;
import com.telnetor.sdk.core.model.GetInfoModel;
import com.telnetor.sdk.core.model.OrderModel;
import com.telnetor.sdk.core.model.PayInfo;
import com.telnetor.sdk.logic.pay.PayManager;
import com.telnetor.sdk.order.Order;
import com.telnetor.sdk.pay.ali.Alipay;
import com.telnetor.sdk.pay.ali.AlipaySignModel;
import com.telnetor.sdk.pay.wechat.WeChatPay;
import com.telnetor.sdk.pay.wechat.WeChatSignModel;
import com.telnetor.sdk.task.TaskManager;
import com.telnetor.sdk.utils.LogUtils2;

import java.util.HashMap;

public class PayController  implements Pay58ResultCallback ,PayListeners.Listener{

    private static final String TAG = "b";
    private PayUi ui;
    private boolean useBalance;
    /**
     * Balance minus order amount. When useBalance is set and this is zero or more, currentPayWay
     * switches to "accountBalance".
     */
    private double balanceDifference;
    private Order order;
    private PayManager payManager;
    private PayResult result;
    /**
     * Set true by a cancel callback and cleared once the pay request is sent; checkPayOnResume
     * only queries while it is false.
     */
    private boolean waitingReturn;
    /** 查询订单状态时传递的场景 */
    private String scene;

    private String payWay;

    /**
     * Set by finishWithResult or markFinished; both listener methods return early once it is true.
     */
    protected boolean finished = false;
    /**
     * Set once the pay answer has been handled and cleared by every payment callback; together
     * with waitingReturn it gates the resume-time status check.
     */
    private boolean paySent = false;
    /**
     * Last result handed to pay58ResultCallback; getPayResultCode reports -1 until one arrives.
     */
    private PayErrorResult payResult;


    private TaskCallback resultListener = new TaskCallback() {
        @Override
        public void onEvent(String taskName, Object detail, HashMap payInfo) {

            // The loading dialog is dismissed before the finished check, so it closes even for
            // answers that arrive too late to matter.
            ui.dismissLoadingDialog();

            if(finished){
                return;
            }

            if(TextUtils.equals(taskName,"getinfo")){
                GetInfoModel info = (GetInfoModel) detail;
                // Missing info, or a missing id for the chosen channel, ends the flow as a failure before pay is requested.
                if((info == null)||(info.channelInfo == null)){
                    result = buildFailResult();
                    finishWithResult();
                    return;
                }
                if(useBalance){
                    // Example: orderMoney "30" and token "50" give 20, so currentPayWay becomes
                    // "accountBalance" and no channel id is picked below. With token "10" the
                    // difference is -20 and payWay is used.
                    balanceDifference = priceDifference(order.getParameter("orderMoney"), info.token);
                }
                String channelId = "";
                if(TextUtils.equals(currentPayWay(),"wechat")){
                    channelId = info.channelInfo.wechat;
                }else if(TextUtils.equals(currentPayWay(),"alipay")){
                    channelId = info.channelInfo.alipay;
                }
                // A channel id is required only for wechat and alipay; the balance way continues
                // with an empty id.
                if((TextUtils.equals(currentPayWay(),"wechat")||TextUtils.equals(currentPayWay(),"alipay"))
                        && TextUtils.isEmpty(channelId)){
                    result = buildFailResult();
                    finishWithResult();
                    return;
                }
                startChannelPay(channelId);
            }else if(TextUtils.equals(taskName,"pay")){
                if(payInfo == null){
                    result = buildFailResult();
                    finishWithResult();
                    return;
                }
                // Only resCode "0" counts as success; the type of detail depends on the current
                // pay way.
                if(TextUtils.equals("0",(String)payInfo.get("resCode"))){
                    String payCode = currentPayWay();
                    if(TextUtils.equals(payCode, "wechat")){
                        WeChatSignModel sign = (WeChatSignModel)detail;
                        order.setParameter("payid", sign.payId);
                        startWeChatPay(sign);
                    }else if(TextUtils.equals(payCode, "alipay")){
                        AlipaySignModel aliSign = (AlipaySignModel)detail;
                        order.setParameter("payid", aliSign.payId);
                        startAlipay(aliSign);
                    }else {
                        // The balance way has no external app, so the server's pay status is
                        // passed to pay58ResultCallback as if a payment SDK had returned it.
                        PayInfo payInfo1 = (PayInfo)detail;
                        order.setParameter("payid", payInfo1.orderId);
                        PayErrorResult payResult= new PayErrorResult();
                        payResult.resultCode = payInfo1.payStatus;
                        payResult.resultMessage = payInfo1.payMessage;
                        pay58ResultCallback(payResult);
                    }
                }else {
                    result = buildFailResult();
                    finishWithResult();
                }
                // This is set after both branches, including the one that has just finished with a
                // failure.
                paySent = true;
            }else if(TextUtils.equals(taskName, "getorder")){
                OrderModel orderModel = (OrderModel)detail;
                // Only status "success" succeeds; a null model or any other status gives the fail
                // result.
                if((orderModel != null)&&(TextUtils.equals(orderModel.status, "success"))){
                    result = buildSuccessResult();
                }else {
                    result = buildFailResult();
                }
                finishWithResult();
            }
        }

        @Override
        public void onError(String string, String code, String message, HashMap payInfo) {
            if(finished){
                return;
            }
            if(ui != null) {
                ui.dismissLoadingDialog();
            }
            String content = message;
            // An empty message, or the literal text "null", is replaced by the generic request
            // error string.
            if(TextUtils.isEmpty(content) || TextUtils.equals(content,"null")){
                content = ui.getString(R.string.request_error3);
            }
            if(TextUtils.equals(string,"getinfo")){
                result = buildFailResult();
            }else if(TextUtils.equals(string,"pay")){
                // For the pay task, a non-empty error code replaces the server message with a text
                // that shows the code.
                if(!TextUtils.isEmpty(code)){
                    content = "出错啦！错误码：" + code;
                }
                result = buildErrorResult(content);
            }else if(TextUtils.equals(string,"getorder")){
                // An order-in-progress message becomes code 3 when the request's sdkScene is
                // "home" (set by checkPayOnResume), and code 1 otherwise. Any other message counts
                // as a failure.
                if(!TextUtils.isEmpty(content) && content.contains("订单处理中")){
                    if(TextUtils.equals((String)payInfo.get("sdkScene"), "home")){
                        result = buildHomeInProgressResult();
                    }else {
                        result = buildInProgressResult();
                    }
                }else {
                    result = buildFailResult();
                }
            }
            finishWithResult();
        }
    };

    /**
     * Registering as the PayUi listener lets dialog buttons and activity destruction call back
     * into this controller.
     */
    public PayController(PayUi ui) {
        ui.setListener(this);
        this.ui = ui;
    }

    private PayResult buildFailResult() {
        return buildResult(-1, ui.getString(R.string.dialog_pay_fail));
    }

    private PayResult buildSuccessResult() {
        return buildResult(0, ui.getString(R.string.dialog_pay_success));
    }

    private PayResult buildCancelResult() {
        return buildResult(-2, ui.getString(R.string.pay58sdk_rec_cancel));
    }

    private PayResult buildInProgressResult(){
        return buildResult(1, ui.getString(R.string.dialog_pay_order_in_progress));
    }

    private PayResult buildHomeInProgressResult(){
        return buildResult(3, ui.getString(R.string.dialog_pay_home_order_in_progress));
    }

    /**
     * Positive when the balance exceeds the order. Unparsable text counts as 0: "abc" against
     * "12.5" gives -12.5.
     */
    private double priceDifference(String orderMoney, String balanceMoney){
        return parseAmount(balanceMoney) - parseAmount(orderMoney);
    }

    /**
     * type is always 0. The codes used are -1 fail, 0 success, -2 cancel, 1 in progress and 3 home
     * in progress.
     */
    private PayResult buildResult(int i, String s){
        PayResult payResult = new PayResult();
        payResult.type = 0;
        payResult.resultCode = i;
        payResult.resultMessage = s;
        return payResult;
    }

    /**
     * Shows a spinner that resultListener dismisses when the getinfo answer or error arrives.
     */
    private void requestOrder(Order paramOrder) {
        ui.showLoading(ui.getString(R.string.pay58sdk_loading));
        payManager.requestInfo(paramOrder);
    }

    private void startAlipay(AlipaySignModel sign){
        if(sign == null){
            ui.showToast("支付订单错误");
            return;
        }
        Alipay pay = ui.createAlipay();
        pay.setPayResultListener(this);

        // Without a prebuilt orderString the whole sign model is passed to Alipay; otherwise only
        // that string is passed.
        if(TextUtils.isEmpty(sign.orderString)){
            pay.alipay(sign);
        }else {
            pay.alipay(sign.orderString);
        }
    }

    private void startWeChatPay(WeChatSignModel sign){
        if(sign == null){
            ui.showToast("支付订单错误");
            return;
        }
        WeChatPay pay = ui.createWeChatPay(sign);
        // A missing or unsupporting WeChat app shows a dialog; its button sets the fail result and
        // finishes the flow.
        if (!pay.checkWXAppInstall()) {
            ui.showDialog(ui.getString(R.string.WXApp_not_install),ui.getString(R.string.ok));
            return;
        }
        if (pay.checkPaySupported()) {
            pay.sendRequest();
        } else {
            ui.showDialog(ui.getString(R.string.WXApp_not_supported_pay),ui.getString(R.string.ok));
        }
    }

    /**
     * Trims and parses the amount, so " 12.50 " gives 12.5. Any exception, including one from null
     * input, yields 0.0.
     */
    private double parseAmount(String paramString)
    {
        try
        {
            double d = Double.parseDouble(paramString.trim());
            return d;
        }
        catch (Exception e)
        {
        }
        return 0.0;
    }

    private PayResult buildErrorResult(String str) {
        return buildResult(-1, str);
    }

    private void checkOrderStatus() {
        // Without a payid no pay answer was stored, so no query is made and no spinner is shown.
        if(TextUtils.isEmpty(order.getParameter("payid"))){
            return;
        }
        ui.showLoading(ui.getString(R.string.loading_check_order_status));
        payManager.queryOrder(order, scene);
    }

    private String currentPayWay() {
        // Balance is used only when it covers the whole order; a difference of exactly 0 still
        // qualifies.
        if (useBalance && balanceDifference >= 0.0D) {
            return "accountBalance";
        }
        return payWay;
    }

    @Override
    public void finishWithResult() {
        // Cancels the tasks registered under the same name that was given to PayManager, then
        // delivers the result.
        TaskManager.getInstance().cancelByName(TAG);
        ResultManager.getIstance().resultCallback(result);
        finished = true;
        ui.finishActivity();
    }

    public void startChannelPay(String channelId){
        ui.showLoading(ui.getString(R.string.pay58sdk_loading));
        // "1" when balance is used, otherwise "2"; the channel and effective pay way travel with
        // the order as parameters.
        order.setParameter("accountpay", useBalance ? "1" : "2");
        order.setParameter("channelId", channelId);
        order.setParameter("payWayPayId", currentPayWay());
        payManager.requestPay(order);
        // Cleared so that returning from the payment app can trigger a status check in
        // checkPayOnResume.
        waitingReturn = false;
    }

    @Override
    public void pay58ResultCallback(PayResult paramPayResult) {
        ui.dismissLoadingDialog();
        // Clearing paySent stops later resumes from querying again; the "success" scene is passed
        // to queryOrder.
        paySent = false;
        scene = "success";
        payResult = (PayErrorResult) paramPayResult;
        switch (payResult.resultCode) {
            case -2:
                result = buildCancelResult();
                waitingReturn = true;
                LogUtils2.log("tag" , "主动回调" + payResult.resultCode + " " + payResult.resultMessage);
                finishWithResult();
                // The status report is sent only for WeChat and Alipay, after finishing has been
                // requested.
                if (TextUtils.equals(currentPayWay(), "wechat") || TextUtils.equals(currentPayWay(), "alipay")) {
                    queryPay("9" ,"-2" ,false);
                }
                break;
            case -1:
                result = buildFailResult();
                finishWithResult();
                if (TextUtils.equals(currentPayWay(), "wechat") || TextUtils.equals(currentPayWay(), "alipay")) {
                    queryPay("9" ,"-1",false);
                }
                break;
            case 0:
            // Codes 0 and 9000 both defer the outcome to the server order query; any other code
            // does nothing.
            case 9000:
                checkOrderStatus();
                break;
        }
    }

    public void queryPay(String orderType,String status,boolean chargeOrder){
        // chargeOrder is sent as "1" for true and "2" for false.
        payManager.reportPayStatus(order ,orderType ,status ,chargeOrder ?"1":"2");
    }

    @Override
    public void setFailResult() {
        result = buildFailResult();
    }

    /**
     * 标识页面结束
     */
    @Override
    public void markFinished(){
      finished = true;
    }

    public String getPayWay() {
        return payWay;
    }

    public void checkPayOnResume() {
        // Runs only for WeChat, after the pay request was handled and before any callback. The
        // "home" scene makes an in-progress answer come back as code 3.
        if(!waitingReturn && paySent && TextUtils.equals(payWay,"wechat")){
            scene = "home";
            checkOrderStatus();
        }
    }

    protected void handleIntent(Intent intent){
        // The intent must carry the order: its cookie parameter is read at once, and the info
        // request starts before this method returns.
        useBalance = intent.getBooleanExtra("use_balance_pay", false);
        order = (Order)intent.getSerializableExtra("order");
        CookieStore2.setCookie(order.getParameter("cookie"));
        payWay = intent.getStringExtra("way_of_pay");
        payManager = new PayManager(TAG, "300", resultListener);
        requestOrder(order);
        // Registers this controller with ResultManager as the WeChat result listener.
        ResultManager.getIstance().setWXResultListener(this);
    }

    int getPayResultCode() {
        return payResult == null ? -1 : payResult.resultCode;
    }
}
