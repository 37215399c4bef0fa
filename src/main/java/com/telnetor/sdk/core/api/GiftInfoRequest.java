/*
 * Wraps one network call through BaseRequest. onResponse copies four top-level reply fields into a
 * new GiftInfoModel on success and reports resMsg on failure. In both cases it passes the caller's
 * extral map through unchanged.
 */
package com.telnetor.sdk.core.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telnetor.sdk.core.model.GiftInfoModel;
import com.telnetor.sdk.net.ResponseCallback;
import com.telnetor.sdk.net.callback.RequestListener;
import com.telnetor.sdk.net.error.ErrorType;
import com.telnetor.sdk.net.request.BaseRequest;

import java.util.HashMap;

/**
 * 礼金信息获取
 *
 */
public class GiftInfoRequest extends BaseRequest {
    public GiftInfoRequest(RequestListener requestListener) {
        super(requestListener);
        this.url = "https://paycenter.example/appservice/getgiftinfo";
    }

    public void request(String tag, Object params, ResponseCallback responseCallback, ResponseCallback taskCallback) {
        super.sendRequest(tag, params, responseCallback, taskCallback);
    }

    @Override
    public void onResponse(String requestTag, Object result, HashMap extral) {
        if (result != null && (result instanceof String)) {
            JSONObject obj = JSON.parseObject((String) result);
            String resCode = obj.getString("resCode");
            if (TextUtils.equals("0", resCode)) {
                // The fields are copied one by one from the top level of the reply, not from a
                // nested object, and no JSON binding is used.
                GiftInfoModel infoModel = new GiftInfoModel();
                infoModel.data = obj.getString("data");
                infoModel.giftMoney = obj.getString("giftMoney");
                infoModel.linkman = obj.getString("linkman");
                infoModel.mobile = obj.getString("mobile");
                notifySuccess(requestTag, infoModel, extral);
            } else {
                String resMsg = obj.getString("resMsg");
                // The server's resCode is passed on as the error code as-is.
                notifyError(requestTag, resCode, resMsg, extral);
            }
        } else {
            ErrorType errorType = ErrorType.EMPTY_RESULT;
            // A null or non-String result reports EMPTY_RESULT with both value and message turned
            // into strings.
            notifyError(requestTag, errorType.getValue() + "", errorType.getMessage() + "", extral);
        }
    }
}
