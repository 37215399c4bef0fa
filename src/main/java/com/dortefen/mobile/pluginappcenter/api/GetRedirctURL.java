/*
 * Requests a third-party link for a module page and reports the string held under the response's
 * redirectURL field. execute forwards the parameters unchanged to getStringResponse; getRedirctURL
 * fills them with appId and module.
 */
package com.dortefen.mobile.pluginappcenter.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

/**
 * 获取模块页面第三方链接
 *
 */
public class GetRedirctURL extends BaseRequest {
    public GetRedirctURL(IRequestCallBack callBack) {
        super(callBack);
        mUrl = AppConstant.NetConfig.IP + "/h5/learning/getRedirctURL";
    }

    @Override
    public void execute(String requestID, Object tag, ParamsArrayList urlParams, ParamsArrayList bodyParams) {
        getStringResponse(requestID, tag, urlParams, bodyParams);
    }

    @Override
    public void onResult(String requestID, Object rspObj, HashMap dataCached) {
        if (rspObj != null && rspObj instanceof JsonElement) {
            JsonElement jsonElement = (JsonElement) rspObj;
            if (jsonElement.isJsonObject()) {
                JsonObject jsonObject = jsonElement.getAsJsonObject();

                // Only the redirectURL member is read and all other members are ignored, so
                // {"redirectURL":"u","x":1} reports "u".
                String redirectUrl = jsonObject.get("redirectURL").getAsString();
                reportSuccess(requestID, redirectUrl, null);
                return;
            }
        }
        // A null response, a non-JsonElement, or a JSON value that is not an object, such as an
        // array, ends here.
        ErrorCode code = ErrorCode.EMPTY_RESULT;
        reportFail(requestID, code.getValue() + "", code.getMessage(), null);
    }
}
