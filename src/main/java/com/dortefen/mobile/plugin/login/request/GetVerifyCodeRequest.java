/*
 * Requests a message code from /auth/passport/msgCode using GET and signed headers, as a grouped
 * request. The code from a JSON object reply becomes the result, and its msg goes in the extra map
 * next to the group tag that BaseGroupedRequest adds.
 */
package com.dortefen.mobile.plugin.login.request;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

public class GetVerifyCodeRequest extends BaseGroupedRequest {

    private static final String TAG = "GetVerifyCodeRequest";
    private static final boolean isDebug = false;

    public GetVerifyCodeRequest(IRequestUICallBack uiCallBack, String timestamp, String nonce, String sign) {
        super(uiCallBack);
        // mMethod is set to GET here; the other requests in this package do not set it.
        mMethod = "GET";
        mHeader.addString("timestamp", timestamp);
        mHeader.addString("nonce", nonce);
        mHeader.addString("sign", sign);
        mUrl = AppConstant.NetConfig.IP + "/auth/passport/msgCode";

    }

    @Override
    public void execute(String requestID,
                        Object requestObject,
                        ParamsArrayList requestParams,
                        ParamsArrayList method) {
        try {
            getStringResponse(requestID, requestObject, requestParams, method);
        } catch (Exception e) {
            e.printStackTrace();
            reportFail(requestID, "" + ErrorCode.UNKNOWN.getValue(), ErrorCode.UNKNOWN.getMessage(), null);
        }
    }

    @Override
    public void onResult(String requestID, Object data, HashMap hashMap) {
        // Replies that are not JSON objects, including null, are reported as EMPTY_RESULT.
        if (data == null || !(data instanceof JsonElement) || !((JsonElement) data).isJsonObject()) {
            ErrorCode error = ErrorCode.EMPTY_RESULT;
            reportFail(requestID, "" + error.getValue(), error.getMessage(), null);
            return;
        } else {
            JsonObject json = ((JsonElement) data).getAsJsonObject();
            // 从后端获取的验证码信息
            String code = json.has("code") ? json.get("code").getAsString() : "";
            String msg = json.has("msg") ? json.get("msg").getAsString() : "";
            // A new map is created for each reply, and BaseGroupedRequest then adds
            // KEY_REQUEST_GOURP to it.
            HashMap map = new HashMap();
            map.put("msg",msg);
            reportSuccess(requestID,code,map);
        }
    }
}
