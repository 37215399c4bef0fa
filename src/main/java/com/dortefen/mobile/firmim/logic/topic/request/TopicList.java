/*
 * Fetches a list of topics with a GET to the topics v3 path and parses the JSON array into
 * TopicBean items from the request model package. The flow matches the other GET requests here:
 * execute hands off to getStringResponse, and onResult reports once per call.
 */
package com.dortefen.mobile.firmim.logic.topic.request;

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
    public void execute(String requestID, Object tag, ParamsArrayList urlParams, ParamsArrayList bodyParams) {
        getStringResponse(requestID, tag, urlParams, bodyParams);
    }

    @Override
    public void onResult(String requestID, Object result, HashMap extra) {
        if(result ==null || !(result instanceof JsonElement)) {
            ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
            reportFail(requestID, errorCode.getValue() +"", errorCode.getMessage(),null);
            return;
        }
        JsonElement jsonElement = (JsonElement) result;

        // Only an array is accepted; an object or a primitive falls through to the failure at the
        // end.
        if (jsonElement.isJsonArray()) {
            JsonArray jsonArray = jsonElement.getAsJsonArray();
            ArrayList<TopicBean> topicBeans = GSonHelper.getGSon().fromJson(jsonArray, new TypeToken<ArrayList<TopicBean>>(){}.getType());
            // Unlike the category request, an empty array is not rejected here, so [] reports
            // success with an empty list.
            if(topicBeans ==null) {
                ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
                reportFail(requestID, errorCode.getValue() +"", errorCode.getMessage(),null);
                return ;
            }
            // The incoming extra map is passed along with the list, so the context that came with
            // the result reaches the callback.
            reportSuccess(requestID, topicBeans, extra);
            return ;
        }

        ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
        reportFail(requestID, errorCode.getValue() +"", errorCode.getMessage(),null);
    }
}
