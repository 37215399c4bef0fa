/*
 * Fetches the search filter labels with a GET to the select-options endpoint. onResult turns the
 * response into a list of SearchScreenLabel objects. The response must be an object whose
 * "options" object holds a "labels" array. A non-empty parsed list is reported as success with no
 * extra data. Every other outcome, including parse errors, is reported as an EMPTY_RESULT failure.
 */
package com.dortefen.mobile.search.request;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.search.screen.bean.SearchScreenLabel;
import com.dortefen.mobile.search.utils.SearchLog;

import java.util.HashMap;
import java.util.List;

class GetLabelRequest extends BaseRequest {

    private String label;

    public GetLabelRequest(IRequestCallBack callBack) {
        super(callBack);
        mMethod = "GET";
        mUrl = AppConstant.NetConfig.IP + "/api/search/ext/getSelectOptions";
    }

    @Override
    public void execute(String requestID, Object tag, ParamsArrayList urlParams, ParamsArrayList bodyParams) {
        getStringResponse(requestID, this.tag, urlParams, bodyParams);
    }

    @Override
    public void onResult(String requestID, Object res, HashMap headerMap) {
        try {
            if (res instanceof JsonElement) {
                JsonObject jsonObject = ((JsonElement) res).getAsJsonObject();
                // A missing "options" or "labels" key, or a value of the wrong JSON type, throws
                // here. The catch block logs it, and the method falls through to the final failure
                // report.
                JsonObject labelObject = jsonObject.get("options").getAsJsonObject();
                JsonArray labelArray = labelObject.get("labels").getAsJsonArray();
                // An empty labels array skips this branch and also reaches the final failure
                // report.
                if (labelArray != null && labelArray.size() != 0) {
                    List<SearchScreenLabel> searchScreenLabelList = GSonHelper.getGSon().fromJson(labelArray, new TypeToken<List<SearchScreenLabel>>() {
                    }.getType());
                    // Gson can still produce null or an empty list here, and both are reported as
                    // an empty result.
                    if (searchScreenLabelList != null && searchScreenLabelList.size() >= 1) {
                        reportSuccess(requestID, searchScreenLabelList, null);
                        return;
                    } else {
                        reportFail(requestID, "" + ErrorCode.EMPTY_RESULT.getValue(), ErrorCode.EMPTY_RESULT.getMessage(), null);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            SearchLog.e(e);
        }
        // Reached when res is not a JsonElement, when the labels array is empty, or when parsing
        // threw.
        reportFail(requestID, "" + ErrorCode.EMPTY_RESULT.getValue(), ErrorCode.EMPTY_RESULT.getMessage(), null);
    }
}
