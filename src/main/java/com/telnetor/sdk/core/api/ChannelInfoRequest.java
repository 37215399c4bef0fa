/*
 * Wraps one network call through BaseRequest. request hands the tag, parameters and callbacks to
 * sendRequest unchanged. onResponse later reduces the JSON reply to the entrustWechart string
 * inside the nested channelInfo object and reports it through notifySuccess. Any other reply is
 * reported through notifyError.
 */
package com.telnetor.sdk.core.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telnetor.sdk.net.ResponseCallback;
import com.telnetor.sdk.net.callback.RequestListener;
import com.telnetor.sdk.net.error.ErrorType;
import com.telnetor.sdk.net.request.BaseRequest;

import java.util.HashMap;

/**
 *
 * 通道信息获取需求
 *
 */
public class ChannelInfoRequest extends BaseRequest {

    public ChannelInfoRequest(RequestListener requestListener) {
        super(requestListener);
        this.url = "https://paycenter.example/appservice/getchannelinfo";
    }

    public void request(String tag, Object params, ResponseCallback responseCallback, ResponseCallback taskCallback) {
        super.sendRequest(tag, params, responseCallback, taskCallback);
    }

    @Override
    public void onResponse(String requestTag, Object result, HashMap extral) {
        // A null or non-String result is reported as ErrorType.EMPTY_RESULT. Its value and message
        // are turned into strings, so a null message arrives as "null".
        if (result != null && (result instanceof String)) {
            JSONObject obj = JSON.parseObject((String) result);
            String resCode = obj.getString("resCode");
            if (TextUtils.equals("0", resCode)) {
                String channelInfo = obj.getString("channelInfo");
                // channelInfo is itself a JSON string and is parsed a second time. The result
                // passed on can be null if that object lacks entrustWechart.
                if (!TextUtils.isEmpty(channelInfo)) {
                    JSONObject data = JSON.parseObject(channelInfo);
                    String sign = data.getString("entrustWechart");
                    notifySuccess(requestTag, sign, extral);
                    return;
                }
            }
            // Also reached when resCode is "0" but channelInfo is empty, so that case is reported
            // as an error with code "0".
            String resMsg = obj.getString("resMsg");
            notifyError(requestTag, resCode, resMsg, extral);
        } else {
            ErrorType errorType = ErrorType.EMPTY_RESULT;
            notifyError(requestTag, errorType.getValue() + "", errorType.getMessage() + "", extral);
        }
    }

}
