/*
 * Fetches the topic feed with a GET and delivers it as a list of TopicBean. The constructor sets
 * the method and the v3 topics URL, and execute hands everything to getStringResponse. onResult
 * parses a top-level JSON array with Gson and reports the list, or reports EMPTY_RESULT when the
 * result is missing or not an array.
 */
package com.dortefen.mobile.firmim.logic.request.topic;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.firmim.logic.request.model.topic.TopicBean;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.ArrayList;
import java.util.HashMap;

public class TopicList extends BaseRequest {

    public TopicList(IRequestCallBack callback) {
        super(callback);
        mMethod = "GET";
        mUrl = AppConstant.NetConfig.IP + "/tac/topics/v3";
    }

    @Override
    public void execute(String tag, Object params, ParamsArrayList postParams, ParamsArrayList headParams) {
        getStringResponse(tag, params, postParams, headParams);
    }

    @Override
    public void onResult(String tag, Object obj, HashMap extra) {

        if (obj != null && obj instanceof JsonElement) {
            JsonElement jsonElement = (JsonElement) obj;
            // Only an array is parsed; JsonNull, objects and primitives all take the EMPTY_RESULT
            // path with a null extra map.
            if (jsonElement.isJsonArray()) {
                JsonArray jsonArray = jsonElement.getAsJsonArray();
                // An empty array becomes an empty list and still counts as success, so the failure
                // branch below only runs if Gson itself returns null.
                ArrayList<TopicBean> result = GSonHelper.getGSon().fromJson(jsonArray, new TypeToken<ArrayList<TopicBean>>() {
                }.getType());
                if (result != null) {
                    reportSuccess(tag, result, null);
                } else {
                    ErrorCode error = ErrorCode.EMPTY_RESULT;
                    reportFail(tag, error.getValue() + "", error.getMessage(), null);
                }
            } else {
                ErrorCode error = ErrorCode.EMPTY_RESULT;
                reportFail(tag, error.getValue() + "", error.getMessage(), null);
            }
        } else {
            ErrorCode error = ErrorCode.EMPTY_RESULT;
            reportFail(tag, error.getValue() + "", error.getMessage(), null);
        }
    }


}
