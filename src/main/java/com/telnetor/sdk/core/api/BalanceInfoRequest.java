/*
 * Fetches the user's balance account and passes the accountInfo member of a successful reply on as
 * an AccountInfoModel. The reply text is parsed with fastjson, and success means a resCode equal
 * to "0". Other codes go to notifyError with resMsg, and a reply that is absent or not a String is
 * reported as ErrorType.EMPTY_RESULT with the caller's extras unchanged.
 */
package com.telnetor.sdk.core.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telnetor.sdk.core.model.AccountInfoModel;
import com.telnetor.sdk.net.ResponseCallback;
import com.telnetor.sdk.net.callback.RequestListener;
import com.telnetor.sdk.net.error.ErrorType;
import com.telnetor.sdk.net.request.BaseRequest;

import java.util.HashMap;

/**
 * 余额信息获取
 *
 */
public class BalanceInfoRequest extends BaseRequest {
    public BalanceInfoRequest(RequestListener requestListener) {
        super(requestListener);
        this.url = "https://paycenter.example/appservice/getbalanceinfo";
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
                // The nested member is read as text and parsed again to bind it to
                // AccountInfoModel, so if merInfo is missing the success result is null rather
                // than an error.
                notifySuccess(requestTag, JSON.parseObject(obj.getString("accountInfo"), AccountInfoModel.class), extral);
            } else {
                notifyError(requestTag, resCode, obj.getString("resMsg"), extral);
            }
        } else {
            ErrorType errorType = ErrorType.EMPTY_RESULT;
            // The numeric enum value becomes a string so that it matches the type of server codes.
            notifyError(requestTag, errorType.getValue() + "", errorType.getMessage(), extral);
        }
    }
}
