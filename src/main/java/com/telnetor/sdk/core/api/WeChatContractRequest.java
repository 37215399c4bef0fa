/*
 * Wraps one network call through BaseRequest. A reply whose resultCode and returnCode are both "0"
 * becomes a WeChatSignModel: its fields are taken from appInfo, and payId is taken from
 * payInfo.payId. onResponse reports the result to the base class through notifySuccess or
 * notifyError.
 */
package com.telnetor.sdk.core.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telnetor.sdk.net.ResponseCallback;
import com.telnetor.sdk.net.callback.RequestListener;
import com.telnetor.sdk.net.error.ErrorType;
import com.telnetor.sdk.net.request.BaseRequest;
import com.telnetor.sdk.pay.wechat.WeChatSignModel;

import java.util.HashMap;

/**
 * 微信签约接口
 *
 */
public class WeChatContractRequest extends BaseRequest {

    public WeChatContractRequest(RequestListener requestListener) {
        super(requestListener);
        this.url = "https://paycenter.example/pappay/contractorder";
    }

    public void request(String tag, Object params, ResponseCallback responseCallback, ResponseCallback taskCallback) {

        super.sendRequest(tag, params, responseCallback, taskCallback);
    }

    @Override
    public void onResponse(String requestTag, Object result, HashMap extral) {
        if (result != null && (result instanceof String)) {
            JSONObject obj = JSON.parseObject((String) result);
            String resultCode = obj.getString("resultCode");
            String returnCode = obj.getString("returnCode");
            // Both codes must be "0". If resultCode is "0" but returnCode is not, the error branch
            // still reports "0" as the code.
            if ((TextUtils.equals("0", resultCode)) && (TextUtils.equals("0", returnCode))) {
                // On success this map, holding only resCode, is sent instead of the caller's
                // extral.
                HashMap map = new HashMap();
                map.put("resCode", resultCode);
                // payInfo and appInfo are nested JSON strings, each parsed separately.
                JSONObject payInfo = JSON.parseObject(obj.getString("payInfo"));
                JSONObject appInfo = JSON.parseObject(obj.getString("appInfo"));
                WeChatSignModel weChatSignModel = new WeChatSignModel();
                weChatSignModel.packageValue = appInfo.getString("package");
                weChatSignModel.partnerId = appInfo.getString("partnerid");
                weChatSignModel.timestamp = appInfo.getString("timestamp");
                weChatSignModel.nonceStr = appInfo.getString("noncestr");
                weChatSignModel.prepayId = appInfo.getString("prepayid");
                weChatSignModel.appId = appInfo.getString("appid");
                weChatSignModel.sign = appInfo.getString("sign");
                // payId comes from the order's payInfo. ContractRechargeRequest fills the same
                // field from rechargeInfo.rechargeId instead.
                weChatSignModel.payId = payInfo.getString("payId");
                notifySuccess(requestTag, weChatSignModel, map);
            } else {
                // The message is read from resMsg even though the success check uses resultCode
                // and returnCode.
                String resultMsg = obj.getString("resMsg");
                notifyError(requestTag, resultCode, resultMsg, extral);
            }
        } else {
            ErrorType errorType = ErrorType.EMPTY_RESULT;
            notifyError(requestTag, errorType.getValue() + "", errorType.getMessage() + "", extral);
        }
    }
}
