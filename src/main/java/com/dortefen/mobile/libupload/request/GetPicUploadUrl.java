/*
 * Request object that GETs the picture upload address from the app server and maps the JSON answer
 * to a PicUploadUrlBean. UploadRequestCenter builds a new one for each call. execute hands all
 * parameters to getStringResponse, and onResult reports either the bean or an EMPTY_RESULT failure
 * to the callback.
 */
package com.dortefen.mobile.libupload.request;

import com.google.gson.JsonElement;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.libupload.PicUploadUrlBean;

import java.util.HashMap;

class GetPicUploadUrl extends BaseRequest {
    GetPicUploadUrl(IRequestCallBack callBack) {
        super(callBack);
        mMethod = "GET";
        mUrl = AppConstant.NetConfig.IP + "/api/setting/getPicUploadUrl";
    }

    @Override
    public void execute(String requestID, Object tag, ParamsArrayList urlParams, ParamsArrayList bodyParams) {
        getStringResponse(requestID, tag, urlParams, bodyParams);
    }

    @Override
    public void onResult(final String requestID, Object object, HashMap optionalInfo) {
        // Anything that is not a JsonElement, null included, fails with EMPTY_RESULT, with its
        // numeric value sent as a string.
        if (object == null || !(object instanceof JsonElement)) {
            ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
            reportFail(requestID, errorCode.getValue() + "", errorCode.getMessage(), null);
            return;
        }
        JsonElement element = (JsonElement) object;
        try {
            PicUploadUrlBean result = GSonHelper.getGSon().fromJson(element, PicUploadUrlBean.class);
            reportSuccess(requestID, result, null);
        } catch (Exception e) {
            // A JSON shape Gson cannot map to the bean also reports EMPTY_RESULT, so callers
            // cannot tell it apart from an empty reply.
            e.printStackTrace();
            ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
            reportFail(requestID, errorCode.getValue() + "", errorCode.getMessage(), null);
        }
    }
}
