/*
 * Pay58 is a process-wide singleton that holds payment screen settings, starts the pay, pure-pay,
 * recharge and contract Activities with those settings packed into Intent extras, and turns WeChat
 * SDK requests and responses into PayErrorResult objects. Each launch method first registers the
 * caller's callback with ResultManager, then starts the Activity, then records in mTag which flow
 * began. The WeChat handlers read mTag to choose message text and hand every result to
 * ResultManager.wxResultCallback, so the text follows whichever flow was launched last. Settings
 * stay on the shared instance between calls; only mBalanceType is reset, by release(), which
 * ResultManager.resultCallback runs after delivering a result.
 */
package com.telnetor.sdk.api;

import android.app.Activity;
import android.content.Intent;

import com.telnetor.sdk.base.buriedpoint.ActionCallBackListener;
import com.telnetor.sdk.base.result.PayErrorResult;
import com.telnetor.sdk.logic.contract.ContractActivity;
import com.telnetor.sdk.logic.pay.PayActivity;
import com.telnetor.sdk.logic.purepay.PurePayActivity;
import com.telnetor.sdk.logic.recharge.RechargeActivity;
import com.telnetor.sdk.order.Order;
import com.telnetor.sdk.order.OrderDetailModel;
import com.telnetor.sdk.utils.DeviceUtils2;
import com.telnetor.sdk.utils.ResultText;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Pay58接口
 */
public class Pay58 implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Sent as the "balance_type" extra by the pay and recharge launches; starts as "100" and
     * release() puts it back to "100" after each delivered result.
     */
    private String mBalanceType;

    /**
     * Sent as "AccountInformationAvailable" to PayActivity only; true by default.
     */
    private boolean mAccountInfoEnable;

    private boolean mRechargeEditable;

    /**
     * Starts at -1 and is only read back through getReturnBackground().
     */
    private int mReturnBackgroundResId;

    private int mTitleBackgroundResId;

    /**
     * Count-down length sent as "pay_count_down_time"; stored as given even when zero or negative,
     * in which case mPayCountDownEnable is false.
     */
    private long mPayCountDownTime;

    private boolean mPayCountDownEnable;

    /**
     * True only while the last call to setOrderDetailAvailable received a non-empty list; sent as
     * "order_detail_button".
     */
    private boolean mOrderDetailEnable;

    /**
     * Sent as "pay_results_view_available" to both PayActivity and RechargeActivity.
     */
    private boolean mResultsViewEnable;

    /**
     * Sent as "use_balance_pay" only by the pure-pay launches, pay58Ali and pay58Wechat.
     */
    private boolean mUseBalancePay;

    /**
     * Static and shared by every launch: the same map goes out as the "payenable" extra from the
     * pay and recharge launches, and setPayEnable edits it in place, so a key set to false stays
     * false for later launches until set again.
     */
    private static HashMap<String, Boolean> payEnableMap = new HashMap<String, Boolean>();

    static {
        // All four keys start as true; setPayEnable can also add keys beyond these.
        payEnableMap.put("alipay", true);
        payEnableMap.put("wechat", true);
        payEnableMap.put("cash", true);
        payEnableMap.put("eRmbPay", true);
    }

    /**
     * The instance is built when the JVM first initializes this holder, on the first getInstance()
     * call, and class initialization runs once under the JVM's own lock, so no explicit locking is
     * needed.
     */
    private static final class SingletonHolder {
        static final Pay58 instance = new Pay58();
    }

    private List<OrderDetailModel> mOrderDetailList;

    Pay58ChallengeCallback callback;

    /**
     * Runs only once, for the held instance; mPayCountDownTime and mTag keep Java's zero default.
     */
    private Pay58() {
        mBalanceType = "100";
        mAccountInfoEnable = true;
        mRechargeEditable = true;
        mReturnBackgroundResId = -1;
        mTitleBackgroundResId = -1;
        mPayCountDownEnable = false;
        mOrderDetailEnable = false;
        mResultsViewEnable = true;
        mUseBalancePay = false;
    }

    public static Pay58 getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Java serialization calls this after reading a Pay58, so a deserialized copy is swapped for
     * the shared instance and the copy's field values are dropped.
     */
    private Object readResolve() {
        return getInstance();
    }

    public int getReturnBackground() {
        return mReturnBackgroundResId;
    }


    private ActionCallBackListener listener;

    /**
     * Which flow was launched last: 0 for pay and pure pay, 1 for recharge, 2 for contract; passed
     * to DeviceUtils2 to pick the message text of WeChat results.
     */
    private int mTag;


    public int getTag() {
        return mTag;
    }

    public int getTitleBackground() {
        return mTitleBackgroundResId;
    }

    /**
     * A null response is reported with errorCode -1000, resultCode -1 and the failure message for
     * the current mTag; each branch below builds its own PayErrorResult and sends it to
     * wxResultCallback.
     */
    public void onWXAPIEventHandler(BaseResp resp) {
        if (resp == null) {
            PayErrorResult payResult = new PayErrorResult();
            payResult.errorCode = -1000;
            payResult.resultMessage = DeviceUtils2.getFailureMessage(mTag);
            payResult.errorMessage = "no response msg!";
            payResult.resultCode = -1;
            ResultManager.getIstance().wxResultCallback(payResult);
            return;
        }
        // 5: WeChat pay response
        if (resp.getType() == 5) {
            PayErrorResult payResult = new PayErrorResult();
            payResult.errorCode = resp.errCode;
            // errorMessage is built from the SDK's code and string, while resultMessage is chosen
            // by mTag.
            payResult.errorMessage = ResultText.resolveMessage(resp.errCode, resp.errStr);
            // errCode 0 gives resultCode 0, -2 gives resultCode -2, and any other value, e.g. -1,
            // gives resultCode -1 with the failure message.
            switch (resp.errCode) {
                case 0:
                    payResult.resultCode = 0;
                    payResult.resultMessage = DeviceUtils2.getResultMessage(mTag);
                    break;
                case -2:
                    payResult.resultCode = -2;
                    payResult.resultMessage = DeviceUtils2.getCancelMessage(mTag);
                    break;
                default:
                    payResult.resultCode = -1;
                    payResult.resultMessage = DeviceUtils2.getFailureMessage(mTag);
                    break;

            }
            ResultManager.getIstance().wxResultCallback(payResult);


        // 25: business webview response
        } else if (resp.getType() == 25 && ((WXOpenBusinessWebview.Resp) resp).businessType == 12) {
            // The cast in the condition above runs only after getType() returns 25, because &&
            // stops on the first false operand; businessType must also equal 12.
            PayErrorResult payResult = new PayErrorResult();
            payResult.errorCode = resp.errCode;
            payResult.errorMessage = ResultText.resolveMessage(resp.errCode, resp.errStr);
            // Only -2 is singled out here; every other code, 0 included, becomes resultCode -1
            // with the failure message.
            switch (resp.errCode) {
                case -2:
                    payResult.resultCode = -2;
                    payResult.resultMessage = DeviceUtils2.getCancelMessage(mTag);
                    break;
                default:
                    payResult.resultCode = -1;
                    payResult.resultMessage = DeviceUtils2.getFailureMessage(mTag);
                    break;

            }
            ResultManager.getIstance().wxResultCallback(payResult);
        } else {
            // Any other response, such as type 25 with a businessType other than 12, is reported
            // exactly like a null response.
            PayErrorResult payResult = new PayErrorResult();
            payResult.errorCode = -1000;
            payResult.resultMessage = DeviceUtils2.getFailureMessage(mTag);
            payResult.errorMessage = "no response msg!";
            payResult.resultCode = -1;
            ResultManager.getIstance().wxResultCallback(payResult);
        }


    }

    /**
     * Counts as success only when req is non-null and its type is 4; the success result sets just
     * resultCode 0 and the mTag-based result message.
     */
    public void onWXAPIReqHandler(BaseReq req) {
        if (req == null || req.getType() != 4) {
            PayErrorResult payResult = new PayErrorResult();
            payResult.errorCode = -1000;
            payResult.resultMessage = DeviceUtils2.getFailureMessage(mTag);
            payResult.errorMessage = "no response msg!";
            payResult.resultCode = -1;
            ResultManager.getIstance().wxResultCallback(payResult);
        } else {
            PayErrorResult payResult = new PayErrorResult();
            payResult.resultCode = 0;
            payResult.resultMessage = DeviceUtils2.getResultMessage(mTag);
            ResultManager.getIstance().wxResultCallback(payResult);

        }
    }


    @Deprecated
    public void pay58(Activity activity, Order order, Pay58ResultCallback callBack) {
        // Registers ResultManager's deprecated listener; the newer overload sets a different field
        // and never clears this one, so if both were registered both fire on one result.
        ResultManager.getIstance().setResultListener(callBack);
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("AccountInformationAvailable", mAccountInfoEnable);
        intent.putExtra("pay_count_down_available", mPayCountDownEnable);
        intent.putExtra("pay_count_down_time", mPayCountDownTime);
        intent.putExtra("order_detail_button", mOrderDetailEnable);
        intent.putExtra("pay_results_view_available", mResultsViewEnable);
        // setOrderDetailAvailable keeps mOrderDetailList as an ArrayList (or null) for this cast.
        intent.putParcelableArrayListExtra("order_detail_info", (ArrayList) mOrderDetailList);
        intent.putExtra("balance_type", mBalanceType);
        intent.putExtra("payenable", payEnableMap);
        intent.putExtra("order", order);
        intent.putExtra("type", "pay");
        activity.startActivity(intent);
        mTag = 0;
    }

    /**
     * Builds the same PayActivity Intent as the deprecated overload; registering first means a
     * result sent through ResultManager.resultCallback reaches this callback, replacing any
     * earlier non-deprecated listener.
     */
    public void pay58(Activity activity, Order order, com.telnetor.sdk.base.api.Pay58ResultCallback callBack) {
        ResultManager.getIstance().setResultListener(callBack);
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("AccountInformationAvailable", mAccountInfoEnable);
        intent.putExtra("pay_count_down_available", mPayCountDownEnable);
        intent.putExtra("pay_count_down_time", mPayCountDownTime);
        intent.putExtra("order_detail_button", mOrderDetailEnable);
        intent.putExtra("pay_results_view_available", mResultsViewEnable);
        intent.putParcelableArrayListExtra("order_detail_info", (ArrayList) mOrderDetailList);
        intent.putExtra("balance_type", mBalanceType);
        intent.putExtra("payenable", payEnableMap);
        intent.putExtra("order", order);
        intent.putExtra("type", "pay");
        activity.startActivity(intent);
        mTag = 0;
    }

    /**
     * 支付宝快捷支付
     */
    public void pay58Ali(Activity activity, Order order, com.telnetor.sdk.base.api.Pay58ResultCallback callBack) {
        // Pure-pay launch: only the order, the balance flag and the fixed way "alipay" are sent,
        // so mResultsViewEnable, payEnableMap and the other display settings play no part here.
        ResultManager.getIstance().setResultListener(callBack);
        Intent mIntent = new Intent(activity, PurePayActivity.class);
        mIntent.putExtra("order", order);
        mIntent.putExtra("use_balance_pay", mUseBalancePay);
        mIntent.putExtra("way_of_pay", "alipay");
        activity.startActivity(mIntent);
        mTag = 0;
    }

    /**
     * The three contract launches differ only in the "type" extra (2, 3 or 4) given to
     * ContractActivity; each sets mTag to 2.
     */
    public void pay58Contract(Activity activity, Order order, com.telnetor.sdk.base.api.Pay58ResultCallback callBack) {
        ResultManager.getIstance().setResultListener(callBack);
        Intent intent = new Intent(activity, ContractActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("order", order);
        activity.startActivity(intent);
        mTag = 2;
    }

    public void pay58ContractOrder(Activity activity, Order order, com.telnetor.sdk.base.api.Pay58ResultCallback callBack) {
        ResultManager.getIstance().setResultListener(callBack);
        Intent intent = new Intent(activity, ContractActivity.class);
        intent.putExtra("type", 3);
        intent.putExtra("order", order);
        activity.startActivity(intent);
        mTag = 2;
    }

    public void pay58ContractRecharge(Activity activity, Order order, com.telnetor.sdk.base.api.Pay58ResultCallback callBack) {
        ResultManager.getIstance().setResultListener(callBack);
        Intent intent = new Intent(activity, ContractActivity.class);
        intent.putExtra("type", 4);
        intent.putExtra("order", order);
        activity.startActivity(intent);
        mTag = 2;
    }


    @Deprecated
    public void pay58Recharge(Activity activity, Order order, Pay58ResultCallback callBack) {
        ResultManager.getIstance().setResultListener(callBack);
        Intent intent = new Intent(activity, RechargeActivity.class);
        intent.putExtra("pay_results_view_available", mResultsViewEnable);
        intent.putExtra("balance_type", mBalanceType);
        intent.putExtra("payenable", payEnableMap);
        intent.putExtra("type", "recharge");
        intent.putExtra("order", order);
        activity.startActivity(intent);
        mTag = 1;
    }


    public void pay58Recharge(Activity activity, Order order, com.telnetor.sdk.base.api.Pay58ResultCallback callBack) {
        ResultManager.getIstance().setResultListener(callBack);
        // Recharge launches send fewer settings than pay: no account-info, count-down or
        // order-detail extras.
        Intent intent = new Intent(activity, RechargeActivity.class);
        intent.putExtra("pay_results_view_available", mResultsViewEnable);
        intent.putExtra("balance_type", mBalanceType);
        intent.putExtra("payenable", payEnableMap);
        intent.putExtra("type", "recharge");
        intent.putExtra("order", order);
        activity.startActivity(intent);
        mTag = 1;
    }


    /**
     * 微信支付
     */
    public void pay58Wechat(Activity activity, Order order, com.telnetor.sdk.base.api.Pay58ResultCallback callBack) {
        ResultManager.getIstance().setResultListener(callBack);
        // Same launch as pay58Ali except the way of pay is "wechat".
        Intent mIntent = new Intent(activity, PurePayActivity.class);
        mIntent.putExtra("order", order);
        mIntent.putExtra("use_balance_pay", mUseBalancePay);
        mIntent.putExtra("way_of_pay", "wechat");
        activity.startActivity(mIntent);
        mTag = 0;
    }

    public void release() {
        // Only the balance type is reset; every other setting stays on the singleton for later
        // launches.
        mBalanceType = "100";
    }

    public void setAccountInformationAvailable(boolean mAccountInformationAvailable) {
        this.mAccountInfoEnable = mAccountInformationAvailable;
    }

    public void setActionCallBackListener(ActionCallBackListener listener) {
        this.listener = listener;
    }

    public void setBalanceType(String balanceType) {
        this.mBalanceType = balanceType;
    }

    public void setChallengeCallback(Pay58ChallengeCallback callback) {
        // Stored in ResultManager rather than on this object, and can be read back through
        // getchanllengecallback().
        ResultManager.getIstance().setResultListener(callback);
    }


    public void setOrderDetailAvailable(List<OrderDetailModel> list) {
        // Example: a one-item list turns the order-detail button on; null or an empty list turns
        // it off.
        if (list != null && list.size() > 0) {
            this.mOrderDetailEnable = true;
        } else {
            this.mOrderDetailEnable = false;
        }
        // A LinkedList of two items is copied into a new ArrayList; an ArrayList or null is kept
        // by reference, so later edits the caller makes to that list show up in the next launch.
        this.mOrderDetailList = (list == null || list instanceof ArrayList) ? list : new ArrayList<OrderDetailModel>(list);
    }

    public void setPayCountDownAvailable(long time) {
        // A time of 60000 enables the count-down; 0 or -5 disable it, though the value is still
        // stored and sent.
        if (time > 0) {
            this.mPayCountDownEnable = true;
        } else {
            this.mPayCountDownEnable = false;
        }
        this.mPayCountDownTime = time;
    }

    public void setPayEnable(String key, boolean value) {
        if (payEnableMap != null) {
            // Example: setPayEnable("cash", false) sets "cash" to false in the extra sent by every
            // later pay and recharge launch.
            payEnableMap.put(key, value);
        }
    }

    @Deprecated
    public void setPayResultsViewAvailable(boolean resultsViewAvailable) {
        this.mResultsViewEnable = resultsViewAvailable;
    }

    public void setRechargeEditable(boolean rechargeEditable) {
        this.mRechargeEditable = rechargeEditable;
    }

    public void setReturnBackground(int resId) {
        this.mReturnBackgroundResId = resId;
    }

    public void setTitleBackground(int resId) {
        this.mTitleBackgroundResId = resId;
    }

    public void setUseBalancePay(boolean mUseBalancePay) {
        this.mUseBalancePay = mUseBalancePay;
    }

}
