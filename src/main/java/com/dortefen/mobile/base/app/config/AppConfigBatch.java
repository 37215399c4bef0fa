/*
 * Requests the batch user configuration with a GET to the gray getUserConfBatch path under the
 * configured host. A JSON object result is passed to the callback as success, and any other result
 * is reported as an empty-result failure.
 */
package com.dortefen.mobile.base.app.config;

import com.google.gson.JsonElement;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

class AppConfigBatch extends BaseRequest {


    public AppConfigBatch(IRequestCallBack callBack) {
        super(callBack);
        mMethod = "GET";
        mUrl = AppConstant.NetConfig.IP + "/auth/gray/getUserConfBatch";
    }

    @Override
    public void execute(String requestID, Object tag, ParamsArrayList urlParams,
                        ParamsArrayList bodyParams) {

        // Hands the request to the base class; whatever result comes back is checked in onResult
        // below.
        getStringResponse(requestID, tag, urlParams, bodyParams);

    }

    @Override
    public void onResult(String requestID, Object result, HashMap extraMap) {

        if (result instanceof JsonElement) {
            JsonElement jsonObject = (JsonElement) result;
            if (jsonObject.isJsonObject()) {

                reportSuccess(requestID, jsonObject.getAsJsonObject(), null);
                return;
            }
        }

        //返回的是空数据
        ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
        // A null result, a JSON array or a primitive all end here, with the error code sent as a
        // decimal string.
        reportFail(requestID, (errorCode.getValue() + ""), errorCode.getMessage(), null);
    }
}
