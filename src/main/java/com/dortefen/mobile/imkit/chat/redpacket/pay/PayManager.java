/*
 * Drives a WeChat payment and turns WeChat's reply into a PayResult. weChatPay validates the order
 * and the installed WeChat app, showing a toast and stopping on the first failure, then sends the
 * request and registers the caller's callback with ResultManager. onWXAPIEventHandler later maps
 * the response to a code and message and hands it to ResultManager, which forwards it to the last
 * registered callback.
 */
package com.dortefen.mobile.imkit.chat.redpacket.pay;

import android.content.Context;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class PayManager {

    private PayManager() {}

    /**
     * The JVM initializes SingletonHolder once, on first use, so every call returns the same
     * instance.
     */
    public static PayManager getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        final static PayManager instance = new PayManager();
    }

    /**
     * 处理微信支付回调
     */
    public void onWXAPIEventHandler(BaseResp resp) {

        if (resp != null && resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            //支付回调类型
            PayResult payResult = new PayResult();
            // Maps errCode to a result: 0 gives 0 and a success message, -2 gives -2 and a cancel
            // message, and any other value, such as -3, gives -1 and a failure message.
            if (resp.errCode == 0) {
                payResult.resultCode = 0;
                payResult.message = "支付成功";
            }else if (resp.errCode == -2) {  //用户取消支付
                payResult.resultCode = -2;
                payResult.message = "取消支付";
            } else {
                payResult.resultCode = -1;
                payResult.message = "支付失败";
            }
            ResultManager.getIstance().resultCallback(payResult);

        }else{
            // A null or non-payment response is also reported as a failure: code -1 with an empty
            // message.
            PayResult payResult = new PayResult();
            payResult.message = "";
            payResult.resultCode = -1;
            ResultManager.getIstance().resultCallback(payResult);
        }
    }

    /**
     * 微信支付
     */
    public void weChatPay(Context mContext,
                          WeChatSignModel sign,
                          Pay58ResultCallback callback) {

        if (sign == null) {
            Toast.makeText(mContext, "支付订单错误", Toast.LENGTH_SHORT).show();
            return;
        }
        WeChatPay weChatPay = new WeChatPay(mContext, sign);
        /**
         * 微信是否安装
         */
        if (!weChatPay.checkWXAppInstall()) {
            Toast.makeText(mContext, "无法进行支付操作，请安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        /**
         * 是否支持支付
         */
        if (!weChatPay.checkPaySupported()){
            Toast.makeText(mContext, "当前微信版本不支持微信支付", Toast.LENGTH_SHORT).show();
            return;
        }
        /**
         * 开始微信支付
         */
        weChatPay.sendRequest();
        // Runs only when the request was sent; any early return above leaves the previously
        // registered callback in place.
        ResultManager.getIstance().setResultListener(callback);
    }
}
