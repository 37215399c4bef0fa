/*
 * Wraps one network call through BaseRequest. onResponse checks the reply's resCode and splits its
 * entrustParam query string into a key-to-value map. It reports that map twice: wrapped in a
 * WeChatBusinessModel as the result, and as the extras map. Other replies are reported as errors.
 */
package com.telnetor.sdk.core.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telnetor.sdk.net.ResponseCallback;
import com.telnetor.sdk.net.callback.RequestListener;
import com.telnetor.sdk.net.error.ErrorType;
import com.telnetor.sdk.net.request.BaseRequest;
import com.telnetor.sdk.pay.wechat.WeChatBusinessModel;

import java.util.HashMap;

/***
 * 微信签约参数获取
 *
 */
public class EntrustRequest extends BaseRequest {
    public EntrustRequest(RequestListener requestListener) {
        super(requestListener);
        this.url = "https://paycenter.example/entrust";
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
                String entrustParam = obj.getString("entrustParam");
                if (!TextUtils.isEmpty(entrustParam)) {
                    HashMap<String, String> data = new HashMap<>();
                    // Pairs are split on "&" and then on "=". For example, "a=1&b=&c" gives a→"1",
                    // b→"" and c→"", because String.split drops trailing empty strings.
                    String[] params = entrustParam.split("&");
                    for (String param : params) {
                        String[] kv = param.split("=");
                        // Only the text between the first and second "=" is kept, so "k=x=y"
                        // stores k→"x". A repeated key keeps its last value.
                        if (kv.length > 1) {
                            data.put(kv[0], kv[1]);
                        } else {
                            data.put(kv[0], "");
                        }
                    }
                    // The map passed as extras is the same instance the model was built from.
                    notifySuccess(requestTag, new WeChatBusinessModel(data), data);
                    return;
                }
            }
            // Also reached when resCode is "0" but entrustParam is empty, so that case is reported
            // as an error with code "0".
            String resMsg = obj.getString("resMsg");
            notifyError(requestTag, resCode, resMsg, extral);
        } else {
            ErrorType errorType = ErrorType.EMPTY_RESULT;
            notifyError(requestTag, errorType.getValue() + "", errorType.getMessage() + "", extral);
        }
    }
}
