/*
 * Fetches one topic with a GET to the topics id v3 path and turns the JSON object in the response
 * into a TopicBean. execute hands the parameters to the inherited getStringResponse, and onResult
 * reports exactly one success or one EMPTY_RESULT failure per call.
 */
package com.dortefen.mobile.firmim.logic.topic.request;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.firmim.logic.topic.detail.model.TopicBean;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

public class GetTopicDetail extends BaseRequest {
    public GetTopicDetail(IRequestCallBack callback) {
        super(callback);
        mMethod = "GET";
        mUrl = AppConstant.NetConfig.IP + "/tac/topics/id/v3";
    }

    @Override
    public void execute(String requestID, Object tag, ParamsArrayList urlParams, ParamsArrayList bodyParams) {
        getStringResponse(requestID, tag, urlParams, bodyParams);
    }

    @Override
    public void onResult(String requestID, Object result, HashMap extra) {
        // A result that is not a JsonElement, null included, fails before any parsing.
        if(result ==null || !(result instanceof JsonElement)) {
            ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
            reportFail(requestID, errorCode.getValue() +"", errorCode.getMessage(),null);
            return;
        }
        JsonElement jsonElement = (JsonElement) result;

        // Only a JSON object is accepted; an array or a primitive goes to the else branch and
        // fails with the same EMPTY_RESULT code.
        if (jsonElement.isJsonObject()) {
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            // The TypeToken wraps a non-generic type, so it behaves like passing the class
            // directly. This TopicBean comes from the detail model package, not the request model
            // one that TopicList uses.
            TopicBean topicBean = GSonHelper.getGSon().fromJson(jsonObject, new TypeToken<TopicBean>(){}.getType());
            if(topicBean ==null ) {
                ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
                reportFail(requestID, errorCode.getValue() +"", errorCode.getMessage(),null);
                return ;
            }
            reportSuccess(requestID, topicBean, null);
        } else {
            ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
            reportFail(requestID, errorCode.getValue() +"", errorCode.getMessage(),null);
        }
    }
}
