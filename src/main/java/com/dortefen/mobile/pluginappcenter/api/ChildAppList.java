/*
 * Requests the child apps of one parent app and converts a JSON array response into a list of
 * AppBean. execute forwards the caller's parameters unchanged to getStringResponse, and onResult
 * reports the list with no extra map. A response that is null, not a JsonElement, or not an array
 * is reported as EMPTY_RESULT.
 */
package com.dortefen.mobile.pluginappcenter.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.pluginappcenter.model.AppBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 获取应用的子应用
 *
 */
public class ChildAppList extends BaseRequest {
    public ChildAppList(IRequestCallBack callBack) {
        super(callBack);
        // The endpoint receives the parent id as the "pid" body parameter that getChildApps
        // builds.
        mUrl = AppConstant.NetConfig.IP + "/api/upgrade/getAppsChild";
    }

    @Override
    public void execute(String requestID, Object tag, ParamsArrayList urlParams, ParamsArrayList bodyParams) {
        getStringResponse(requestID, tag, urlParams, bodyParams);
    }

    @Override
    public void onResult(String requestID, Object rspObj, HashMap dataCached) {
        if (rspObj != null && rspObj instanceof JsonElement) {
            JsonElement jsonElement = (JsonElement) rspObj;
            if (jsonElement.isJsonArray()) {
                JsonArray jsonArray = jsonElement.getAsJsonArray();

                Type type = new TypeToken<ArrayList<AppBean>>() {
                }.getType();
                ArrayList<AppBean> list = GSonHelper.getGSon().fromJson(jsonArray, type);

                // Only a null list fails here. An empty array such as [] is reported as a
                // successful empty list, unlike AppList, which rejects it.
                if (null == list) {
                    ErrorCode code = ErrorCode.EMPTY_RESULT;
                    reportFail(requestID, code.getValue() + "", code.getMessage(), null);
                    return;
                }

                reportSuccess(requestID, list, null);
                return;
            }
        }
        ErrorCode code = ErrorCode.EMPTY_RESULT;
        reportFail(requestID, code.getValue() + "", code.getMessage(), null);
    }
}
