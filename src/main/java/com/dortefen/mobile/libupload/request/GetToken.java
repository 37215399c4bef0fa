/*
 * Request object that GETs an upload token from the server and passes it on as a plain String.
 * onResult rejects results that are not JSON and reports every failure with EMPTY_RESULT.
 */
package com.dortefen.mobile.libupload.request;

import com.google.gson.JsonElement;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

class GetToken extends BaseRequest {
    GetToken(IRequestCallBack callBack) {
        super(callBack);
        mMethod = "GET";
        mUrl = AppConstant.NetConfig.IP + "/api/setting/uploadandsign/v2";
    }

    @Override
    public void execute(String requestID, Object tag, ParamsArrayList urlParams, ParamsArrayList bodyParams) {
        getStringResponse(requestID, tag, urlParams, bodyParams);
    }

    @Override
    public void onResult(final String requestID, Object object, HashMap optionalInfo) {
        if (object == null || !(object instanceof JsonElement)) {
            ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
            reportFail(requestID, errorCode.getValue() + "", errorCode.getMessage(), null);
            return;
        }
        JsonElement element = (JsonElement) object;
        try {
            // getAsString takes the text of a JSON string or number, or the element of a
            // one-element array. An object, a JSON null or any other array throws and ends in the
            // catch.
            String upToken = element.getAsString();
            reportSuccess(requestID, upToken, null);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
            reportFail(requestID, errorCode.getValue() + "", errorCode.getMessage(), null);
        }
    }
}
