/*
 * Fetches a Rong token with a GET to the configured server. It reports either the token string or
 * an EMPTY_RESULT failure to the callback given at construction. ChatRequestCenter creates it
 * inside a queued runnable and then calls execute.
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

public class GetRongToken extends BaseRequest {

    public GetRongToken(IRequestCallBack iRequestCallBack) {
        super(iRequestCallBack);
        this.mUrl = AppConstant.NetConfig.IP + "/api/setting/action/ryToken";
        this.mMethod = "GET";
    }

    @Override
    public void execute(String requestID, Object tag, ParamsArrayList urlParams, ParamsArrayList bodyParams) {
        getStringResponse(requestID, tag, urlParams, bodyParams);
    }

    @Override
    public void onResult(String requestID, Object result, HashMap info) {
        // Success needs a JSON object result with a token member; any other result type, or a
        // missing token, falls through to the failure report below, while a JSON value that is not
        // an object makes getAsJsonObject throw.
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
        // The error code is sent as its decimal string, together with its message and no extra
        // info.
        reportFail(requestID, emptyResult.getValue() + "", emptyResult.getMessage(), null);

    }
}
