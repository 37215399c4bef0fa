/*
 * Fetches a new Wchat token with a GET, using the userId and clientType URL parameters supplied by
 * ChatRequestCenter.getWchatToken. It reports the token string, or an EMPTY_RESULT failure, to the
 * callback given at construction.
 */
package com.dortefen.mobile.imlib.chat.mis.request;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

public class GetWchatToken extends BaseRequest {
    public GetWchatToken(IRequestCallBack iRequestCallBack) {
        super(iRequestCallBack);
        this.mUrl = AppConstant.NetConfig.IP + "/wms/users/action/newtoken";
        this.mMethod = "GET";
    }

    @Override
    public void execute(String requestID, Object tag, ParamsArrayList urlParams, ParamsArrayList bodyParams) {
        getStringResponse(requestID, tag, urlParams, bodyParams);
    }

    @Override
    public void onResult(String requestID, Object result, HashMap info) {
        // Only a JSON object with a token member counts as success; a non-JSON result or a missing
        // token reaches the failure below, and a JSON value that is not an object makes
        // getAsJsonObject throw.
        if (result instanceof JsonElement) {
            JsonObject object = ((JsonElement) result).getAsJsonObject();
            JsonElement element = object.get("token");
            if (element != null) {
                Log4Utils.d("new token", "received");
                reportSuccess(requestID, element.getAsString(), null);
                return;
            }
        }

        ErrorCode emptyResult = ErrorCode.EMPTY_RESULT;
        // Reports the EMPTY_RESULT code as a string, with its message and no extra info.
        reportFail(requestID, emptyResult.getValue() + "", emptyResult.getMessage(), null);
    }
}
