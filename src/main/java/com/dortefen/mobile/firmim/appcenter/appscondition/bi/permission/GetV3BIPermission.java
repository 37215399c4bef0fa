/*
 * Request for the v3 BI permission endpoint that passes a JSON array response on as its string
 * form. Any other response is reported as an empty-result failure.
 */
package com.dortefen.mobile.firmim.appcenter.appscondition.bi.permission;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

/**
 * 获得vp v3版本bi 权限
 */
public class GetV3BIPermission extends BaseRequest{
    public GetV3BIPermission(IRequestCallBack callBack) {
         super(callBack);

        // The endpoint path is appended to the configured server address.
        mUrl = AppConstant.NetConfig.IP + "/mbi/vpbi/v3/getAppPermission";
    }

    @Override
    public void execute(String requestID, Object object, ParamsArrayList params, ParamsArrayList params1) {
        // Hands both parameter lists to the base class's getStringResponse, keeping the request id
        // and tag.
        getStringResponse(requestID, object, params, params1);
    }

    @Override
    public void onResult(String requestId, Object response, HashMap headers) {
        // A null response, a non-JsonElement, or a JSON object or primitive all fail with
        // EMPTY_RESULT, and its numeric code is sent as a string.
        if(response == null || !(response instanceof JsonElement) || !((JsonElement)response).isJsonArray()){
            ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
            reportFail(requestId, errorCode.getValue() + "", errorCode.getMessage(), null);
            return;
        }
        JsonArray data = ((JsonElement)response).getAsJsonArray();
        // Success delivers the array serialized back into a JSON string, which BiDailyCondition
        // then parses into a list.
        reportSuccess(requestId, data.toString(), null);
    }
}
