/*
 * GET request to the uploadandsign/v2 endpoint. A JSON result is reported as a success carrying
 * its string value; anything else is reported as an EMPTY_RESULT failure.
 */
package com.dortefen.mobile.libdownloader.request;

import com.google.gson.JsonElement;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

class GetToken extends BaseRequest {
    GetToken(IRequestCallBack callback) {
        super(callback);
        this.mMethod = "GET";
        this.mUrl = AppConstant.NetConfig.IP + "/api/setting/uploadandsign/v2";
    }

    @Override
    public void execute(String requestID, Object tag, ParamsArrayList urlParams, ParamsArrayList bodyParams) {
        getStringResponse(requestID, tag, urlParams, bodyParams);
    }

    @Override
    public void onResult(String requestID, Object obj, HashMap extra) {
        // getAsString throws when the element is not a primitive, for example a JSON object or
        // null. That exception is caught, and the code goes on to the failure report below.
        if (obj != null && obj instanceof JsonElement) {
            JsonElement element = (JsonElement) obj;
            try {
                reportSuccess(requestID, element.getAsString(), null);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ErrorCode ec = ErrorCode.EMPTY_RESULT;
        // The error code goes out as its numeric value turned into a string.
        reportFail(requestID, ec.getValue() + "", ec.getMessage(), null);
    }
}
