/*
 * Requests the child app list from the getAppsChild endpoint and turns a JSON array reply into a
 * list of AppBean, using the shared GSonHelper Gson. The list is reported as success with no extra
 * map. A non-array reply or a null parse result is reported as an EMPTY_RESULT failure.
 */
package com.dortefen.mobile.firmim.logic.request.app;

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

import java.util.ArrayList;
import java.util.HashMap;

/**
 * description: 子应用列表
 */
public class ChildAppList extends BaseRequest {

    public ChildAppList(IRequestCallBack requestCallBack) {
        super(requestCallBack);
        mUrl = AppConstant.NetConfig.IP + "/api/upgrade/getAppsChild";
    }

    @Override
    public void execute(String loadType, Object tag, ParamsArrayList params, ParamsArrayList header) {
        getStringResponse(loadType, tag, params, header);
    }

    @Override
    public void onResult(String loadType, Object result, HashMap other) {
        if (result != null && result instanceof JsonElement) {
            JsonElement jsonElement = (JsonElement) result;
            if (jsonElement.isJsonArray()) {
                JsonArray jsonArray = jsonElement.getAsJsonArray();
                ArrayList<AppBean> childAppList = GSonHelper.getGSon().fromJson(jsonArray, new TypeToken<ArrayList<AppBean>>() {
                }.getType());
                // Only a null list fails here, so an empty array [] is reported as a success that
                // carries a list of size 0.
                if (null == childAppList) {
                    ErrorCode err = ErrorCode.EMPTY_RESULT;
                    reportFail(loadType, "" + err.getValue(), err.getMessage(), null);
                    return;
                }
                reportSuccess(loadType, childAppList, null);
                return;
            }
        }
        // This is reached when the reply is null, is not a JsonElement, or is a JSON object or
        // primitive rather than an array.
        ErrorCode err = ErrorCode.EMPTY_RESULT;
        reportFail(loadType, "" + err.getValue(), err.getMessage(), null);
    }

}
