/*
 * Asks /auth/passport/sessionId for a session, sending signed timestamp, nonce and sign headers. A
 * JSON object reply must hold puKey and sessionId, and both go into the extra map of a success
 * with a null result. Before that, a time-derived secret from AES.getSecretKey is stored in
 * SpHelper under "sec", the same entry GetPuKeyRequest writes.
 */
package com.dortefen.mobile.plugin.login.request;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.utils.AES;
import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

public class GetSessionIdRequest extends BaseRequest {

    public GetSessionIdRequest(String nonce, String timestamp, String sign, IRequestCallBack mCallBack) {
        super(mCallBack);
        mUrl = AppConstant.NetConfig.IP + "/auth/passport/sessionId";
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
            // Exceptions while issuing the call are printed and reported as ErrorCode.UNKNOWN.
            getStringResponse(requestID, requestObject, requestParams, method);
        } catch (Exception e) {
            e.printStackTrace();
            reportFail(requestID, "" + ErrorCode.UNKNOWN.getValue(), ErrorCode.UNKNOWN.getMessage(), null);
        }
    }

    @Override
    public void onResult(String requestID, Object data, HashMap hashMap) {
        // Null, non-JSON and non-object replies all fail with EMPTY_RESULT before any field is
        // read.
        if (data == null || !(data instanceof JsonElement) || !((JsonElement) data).isJsonObject()) {
            ErrorCode error = ErrorCode.EMPTY_RESULT;
            reportFail(requestID, "" + error.getValue(), error.getMessage(), null);
            return;
        }

        JsonObject json = ((JsonElement) data).getAsJsonObject();
        // Both fields are read with no presence check and ahead of the try, so each must be
        // present in the reply.
        String puKey = json.get("puKey").getAsString();
        String sessionId = json.get("sessionId").getAsString();
        HashMap map = new HashMap();
        map.put("sessionId",sessionId);
        map.put("puKey",puKey);
        // A failure to derive or store the secret is printed and ignored, and the session data is
        // still reported.
        try {
            String time = String.valueOf(System.currentTimeMillis());
            String userKey = AES.getSecretKey(time);
            Log4Utils.i(GetSessionIdRequest.class.getSimpleName(), "userKey saved");
            SpHelper.getInstance(BaseApplication.getAppContext()).put("sec", userKey, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Callers read the session from the map, for example {sessionId=..., puKey=...}; the
        // result argument is null.
        reportSuccess(requestID, null, map);
    }
}
