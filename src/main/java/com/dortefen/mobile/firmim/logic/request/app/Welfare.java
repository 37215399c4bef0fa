/*
 * Fetches the user's welfare entry from the permissions welfare endpoint and reshapes a JSON
 * object reply into a map of two String entries, hasPermission and url. The map is reported as
 * success, with the incoming other map passed through. Anything that is not a JSON object becomes
 * an EMPTY_RESULT failure.
 */
package com.dortefen.mobile.firmim.logic.request.app;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

/**
 * description: 我的福利
 */
public class Welfare extends BaseRequest {

    public Welfare(IRequestCallBack requestCallBack) {
        super(requestCallBack);
        mUrl = AppConstant.NetConfig.IP + "/api/setting/permissions/welfare";
    }

    @Override
    public void execute(String loadType, Object tag, ParamsArrayList params, ParamsArrayList header) {
        getStringResponse(loadType, tag, params, header);
    }

    @Override
    public void onResult(String loadType, Object result, HashMap other) {
        if (result != null && result instanceof JsonElement) {
            JsonElement jsonElement = (JsonElement) result;
            if (jsonElement.isJsonObject()) {
                HashMap welfareData = new HashMap();
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                // A missing key becomes an empty string instead of causing a failure, so both map
                // entries are always present. A boolean true in the reply is stored as the text
                // "true".
                String hasPermission = jsonObject.has("hasPermission") ? jsonObject.get("hasPermission").getAsString() : "";
                String url = jsonObject.has("url") ? jsonObject.get("url").getAsString() : "";
                welfareData.put("hasPermission", hasPermission);
                welfareData.put("url", url);
                reportSuccess(loadType, welfareData, other);
                return;
            }
        }
        ErrorCode err = ErrorCode.EMPTY_RESULT;
        reportFail(loadType, "" + err.getValue(), err.getMessage(), null);
    }

}
