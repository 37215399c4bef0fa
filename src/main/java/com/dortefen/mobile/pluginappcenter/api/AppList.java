/*
 * Fetches the full app list from the server and turns the response into a list of AppBean for the
 * request's callback. execute forwards the caller's parameters unchanged to getStringResponse.
 * onResult accepts only a JSON array, converts it with the shared Gson instance, and reports
 * success with an extra map that marks the data as coming from the network. Any other outcome is
 * reported with the EMPTY_RESULT error code.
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

public class AppList extends BaseRequest {
    public AppList(IRequestCallBack callBack) {
        super(callBack);
        mUrl = AppConstant.NetConfig.IP + "/api/app/all";
    }

    @Override
    public void execute(String requestID, Object tag, ParamsArrayList urlParams, ParamsArrayList bodyParams) {
        getStringResponse(requestID, tag, urlParams, bodyParams);
    }

    @Override
    public void onResult(String requestID, Object rspObj, HashMap dataCached) {
        if (null != rspObj && rspObj instanceof JsonElement) {
            JsonElement element = (JsonElement) rspObj;

            if (element.isJsonArray()) {
                JsonArray resultArray = element.getAsJsonArray();
                Type type = new TypeToken<ArrayList<AppBean>>() {
                }.getType();

                ArrayList<AppBean> list = GSonHelper.getGSon().fromJson(resultArray, type);

                // An empty array counts as failure here: a body of [] gives a list of size 0 and
                // ends in EMPTY_RESULT, not in an empty success.
                if (null == list || list.size() == 0) {
                    ErrorCode code = ErrorCode.EMPTY_RESULT;
                    reportFail(requestID, code.getValue() + "", code.getMessage(), null);
                    return;
                }

                HashMap<String, String> map = new HashMap<>(1);
                map.put("from", "net");

                reportSuccess(requestID, list, map);
                return;
            }
        }

        reportFail(requestID, ErrorCode.EMPTY_RESULT.getValue() + "", ErrorCode.EMPTY_RESULT.getMessage(), null);
    }
}
