/*
 * Request object that POSTs to the video transform endpoint and maps the JSON answer to a
 * VideoTransformResult for the callback. UploadRequestCenter supplies videoFileUrl and type as URL
 * parameters.
 */
package com.dortefen.mobile.libupload.request;

import com.google.gson.JsonElement;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.libupload.VideoTransformResult;

import java.util.HashMap;

class TransformVideoRequest extends BaseRequest {
    TransformVideoRequest(IRequestCallBack callBack) {
        super(callBack);
        mMethod = "POST";
        mUrl = AppConstant.NetConfig.IP + "/api/file/video/transform";
    }

    @Override
    public void execute(String requestID, Object tag, ParamsArrayList urlParams, ParamsArrayList bodyParams) {
        getStringResponse(requestID, tag, urlParams, bodyParams);
    }

    @Override
    public void onResult(final String requestID, Object object, HashMap optionalInfo) {
        // A null or non-JsonElement result reports EMPTY_RESULT without any attempt to parse.
        if (object == null || !(object instanceof JsonElement)) {
            ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
            reportFail(requestID, errorCode.getValue() + "", errorCode.getMessage(), null);
            return;
        }
        JsonElement element = (JsonElement) object;
        try {
            // Gson failures, such as an array where an object is expected, are reported with the
            // same EMPTY_RESULT code as a missing result.
            VideoTransformResult result = GSonHelper.getGSon().fromJson(element, VideoTransformResult.class);
            reportSuccess(requestID, result, null);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
            reportFail(requestID, errorCode.getValue() + "", errorCode.getMessage(), null);
        }
    }
}
