/*
 * Asks the server for dynamic URLs and picks out the one for a given app and module. execute
 * stores the first two body parameters as appId and module before sending. onResult then joins
 * them into the lookup key for the returned JSON object. Every path that does not yield a string
 * is reported as EMPTY_RESULT.
 */
package com.dortefen.mobile.pluginappcenter.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.lib.net.RequestParams;

import java.util.HashMap;

/**
 * 获取应用的URL
 *
 */
public class GetAppUrl extends BaseRequest {
    // 请求参数
    private String appId;
    private String module;

    public GetAppUrl(IRequestCallBack callBack) {
        super(callBack);
        mUrl = AppConstant.NetConfig.IP + "/h5/url/getDynamicURL";
    }

    @Override
    public void execute(String requestID, Object tag, ParamsArrayList urlParams, ParamsArrayList bodyParams) {
        // These are positional reads: index 0 must be appId and index 1 must be module, which is
        // the order getWebAppUrl adds them in.
        RequestParams aid = bodyParams.get(0);
        RequestParams mod = bodyParams.get(1);

        appId = (String)aid.mValue;
        module = (String)mod.mValue;

        getStringResponse(requestID, tag, urlParams, bodyParams);
    }

    @Override
    public void onResult(String requestID, Object rspObj, HashMap dataCached) {
        if (rspObj != null && rspObj instanceof JsonElement) {
            JsonElement jsonElement = (JsonElement) rspObj;
            if (jsonElement.isJsonObject()) {
                JsonObject jsonObject = jsonElement.getAsJsonObject();

                try {
                    // The key joins the two values with a dot, so appId "a1" and module "home"
                    // look up "a1.home". A missing key, or a value that cannot be read as a
                    // string, throws and lands in the catch.
                    JsonElement urlEle = jsonObject.get(appId + "." + module);
                    String url = urlEle.getAsString();
                    reportSuccess(requestID, url, null);
                } catch (Exception e) {
                    ErrorCode code = ErrorCode.EMPTY_RESULT;
                    reportFail(requestID, code.getValue() + "", code.getMessage(), null);
                }
                return;
            }

            ErrorCode code = ErrorCode.EMPTY_RESULT;
            reportFail(requestID, code.getValue() + "", code.getMessage(), null);
            return;
        }
        ErrorCode code = ErrorCode.EMPTY_RESULT;
        reportFail(requestID, code.getValue() + "", code.getMessage(), null);
    }
}
