/*
 * Requests the app list from the getAppsV3 endpoint and converts a JSON array reply into a list of
 * AppBean, using the shared GSonHelper Gson. A non-empty list is reported as success together with
 * a map that marks its source as the network. Every other outcome, including an empty list, is
 * reported as an EMPTY_RESULT failure.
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
 * description: 应用列表
 */
public class AppList extends BaseRequest {

    public AppList(IRequestCallBack requestCallBack) {
        super(requestCallBack);
        mUrl = AppConstant.NetConfig.IP + "/api/upgrade/getAppsV3";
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
                // The anonymous TypeToken subclass keeps the generic type ArrayList<AppBean>, so
                // Gson builds AppBean elements rather than generic maps.
                ArrayList<AppBean> appList = GSonHelper.getGSon().fromJson(jsonArray, new TypeToken<ArrayList<AppBean>>() {
                }.getType());
                // An empty reply counts as a failure: the array [] parses to a list of size 0 and
                // goes to reportFail, not reportSuccess.
                if (null == appList || appList.size() == 0) {
                    ErrorCode err = ErrorCode.EMPTY_RESULT;
                    reportFail(loadType, "" + err.getValue(), err.getMessage(), null);
                    return;
                }
                HashMap hashMap = new HashMap(1);
                // The extra map holds a single entry, from=net, which is handed to reportSuccess
                // together with the list.
                hashMap.put("from", "net");
                reportSuccess(loadType, appList, hashMap);
                return;
            }
        }
        ErrorCode err = ErrorCode.EMPTY_RESULT;
        reportFail(loadType, "" + err.getValue(), err.getMessage(), null);
    }

}
