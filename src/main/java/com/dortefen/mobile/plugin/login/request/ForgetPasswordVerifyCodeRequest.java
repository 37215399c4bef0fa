/*
 * Requests a verification code for the forgotten-password flow from /auth/passport/verifiCode with
 * signed headers. It passes the reply object's code back as the result, with its msg in the extra
 * map.
 */
package com.dortefen.mobile.plugin.login.request;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

public class ForgetPasswordVerifyCodeRequest extends BaseRequest {

    public ForgetPasswordVerifyCodeRequest(String nonce, String timestamp, String sign, IRequestCallBack mCallBack) {
        super(mCallBack);
        mUrl = AppConstant.NetConfig.IP + "/auth/passport/verifiCode";
        mHeader.addString("timestamp", timestamp);
        mHeader.addString("nonce", nonce);
        mHeader.addString("sign", sign);
    }

    @Override
    public void execute(String requestID,
                        Object requestObject,
                        ParamsArrayList requestParams,
                        ParamsArrayList method) {
        try {
            // Failures to issue the call are printed and reported as ErrorCode.UNKNOWN.
            getStringResponse(requestID, requestObject, requestParams, method);
        } catch (Exception e) {
            e.printStackTrace();
            reportFail(requestID, "" + ErrorCode.UNKNOWN.getValue(), ErrorCode.UNKNOWN.getMessage(), null);
        }
    }

    @Override
    public void onResult(String requestID, Object data, HashMap hashMap) {
        // Anything other than a JSON object, including null, is reported as EMPTY_RESULT, so the
        // else branch is reached only with an object.
        if (data == null || !(data instanceof JsonElement) || !((JsonElement) data).isJsonObject()) {
            ErrorCode error = ErrorCode.EMPTY_RESULT;
            reportFail(requestID, "" + error.getValue(), error.getMessage(), null);
            return;
        } else {
            JsonObject json = ((JsonElement) data).getAsJsonObject();
            // Missing code or msg fields become empty strings instead of throwing; for example,
            // {"msg":"sent"} reports success with result "" and the map {msg=sent}.
            String code = json.has("code") ? json.get("code").getAsString() : "";
            String msg = json.has("msg") ? json.get("msg").getAsString() : "";
            HashMap map = new HashMap();
            map.put("msg",msg);
            reportSuccess(requestID,code,map);
        }
    }
}
