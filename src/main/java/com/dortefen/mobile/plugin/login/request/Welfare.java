/*
 * Asks the welfare settings endpoint whether the user has the benefit permission and for its URL.
 * execute sends the call as it is, and onResult reduces a JSON object reply to a map of two
 * strings for the callback.
 */
package com.dortefen.mobile.plugin.login.request;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

/**
 * 权益设置
 */
public class Welfare extends BaseRequest {

    public Welfare(IRequestCallBack callback) {
        super(callback);
        mUrl = AppConstant.NetConfig.IP + "/api/setting/permissions/welfare";
    }

    @Override
    public void execute(String reqId, Object cancelTag, ParamsArrayList getRequestParams, ParamsArrayList postRequestParams) {
        getStringResponse(reqId, cancelTag, getRequestParams, postRequestParams);
    }

    @Override
    public void onResult(String requestId, Object obj, HashMap extra) {
        // A reply that is null or not a JSON object, such as an array, reports EMPTY_RESULT.
        if (obj == null || !(obj instanceof JsonElement) || !((JsonElement) obj).isJsonObject()) {
            ErrorCode error = ErrorCode.EMPTY_RESULT;
            reportFail(requestId, error.getValue() + "", error.getMessage(), null);
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        JsonObject jsonObject = ((JsonElement) obj).getAsJsonObject();
        // A missing key becomes an empty string, so the success map always holds both keys. A JSON
        // boolean true is read as the string "true".
        String hasPermission = jsonObject.has("hasPermission") ? jsonObject.get("hasPermission").getAsString() : "";
        String url = jsonObject.has("url") ? jsonObject.get("url").getAsString() : "";
        map.put("hasPermission", hasPermission);
        map.put("url", url);
        // Unlike the other requests here, the extra map from the response is passed on to the
        // callback.
        reportSuccess(requestId, map, extra);
    }
}
