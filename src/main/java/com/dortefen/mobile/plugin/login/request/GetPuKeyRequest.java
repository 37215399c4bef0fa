/*
 * Fetches a public key from /auth/passport/getPuKey as a grouped request, so its reports carry the
 * group marker. On a JSON object reply it reads puKey, derives a fresh secret from the current
 * time with AES.getSecretKey, and stores it in SpHelper under "sec". It then reports puKey as the
 * result.
 */
package com.dortefen.mobile.plugin.login.request;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.utils.AES;
import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

public class GetPuKeyRequest extends BaseGroupedRequest {

    public GetPuKeyRequest(IRequestUICallBack mCallBack) {
        super(mCallBack);
        mUrl = AppConstant.NetConfig.IP + "/auth/passport/getPuKey";
    }

    @Override
    public void execute(String requestID,
                        Object requestObject,
                        ParamsArrayList requestParams,
                        ParamsArrayList method) {
        try {
            // Exceptions while issuing the call are reported as ErrorCode.UNKNOWN, with the group
            // tag added by BaseGroupedRequest.
            getStringResponse(requestID, requestObject, requestParams, method);
        } catch (Exception e) {
            e.printStackTrace();
            reportFail(requestID, "" + ErrorCode.UNKNOWN.getValue(), ErrorCode.UNKNOWN.getMessage(), null);
        }
    }

    @Override
    public void onResult(String requestID, Object data, HashMap hashMap) {
        // data that is not JSON is reported as EMPTY_RESULT
        if (data == null || !(data instanceof JsonElement)) {
            reportFail(requestID, "" + ErrorCode.EMPTY_RESULT.getValue(), ErrorCode.EMPTY_RESULT.getMessage(), null);
            return;
        }
        // JSON that is not an object is also reported as EMPTY_RESULT.
        if (!((JsonElement) data).isJsonObject()) {
            ErrorCode error = ErrorCode.EMPTY_RESULT;
            reportFail(requestID, "" + error.getValue(), error.getMessage(), null);
            return;
        }

        JsonObject object = ((JsonElement) data).getAsJsonObject();
        // puKey is required: it is read outside the try below, so that catch does not cover a
        // missing field.
        String puKey = object.get("puKey").getAsString();
        // Storing the secret is best effort: any exception is only printed, and puKey is still
        // reported as success afterwards.
        try {
            String time = String.valueOf(System.currentTimeMillis());
            String userKey = AES.getSecretKey(time);
            Log4Utils.i(GetPuKeyRequest.class.getSimpleName(), "userKey saved");
            // The flag true is passed through to SpHelper.put; the "sec" entry is the same one
            // GetSessionIdRequest writes.
            SpHelper.getInstance(BaseApplication.getAppContext()).put("sec", userKey, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        reportSuccess(requestID, puKey, null);
    }
}
