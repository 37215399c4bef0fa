/*
 * Fetches a special topic id with a GET request and passes it to the callback as a plain String.
 * Any JsonElement reply is read with getAsString, and only null or non-JsonElement input reports
 * EMPTY_RESULT.
 */
package com.dortefen.mobile.firmim.logic.request.setting;

import com.google.gson.JsonElement;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

public class GetNewEmployeeTopicId extends BaseRequest {

    public GetNewEmployeeTopicId(IRequestCallBack callBack) {
        super(callBack);
        mMethod = "GET";
        mUrl = AppConstant.NetConfig.IP + "/tac/topics/action/special";
    }

    @Override
    public void execute(String replyTag, Object netConfig, ParamsArrayList headerParams, ParamsArrayList bodyParams) {
        getStringResponse(replyTag, netConfig, headerParams, bodyParams);
    }

    @Override
    public void onResult(String replyTag, Object json, HashMap hashMap) {
        if (json != null && json instanceof JsonElement) {
            JsonElement jsonElement = (JsonElement) json;
            // A numeric reply is returned as its text, so 42 becomes "42". The value is not
            // checked for emptiness before success is reported.
            String topicId = jsonElement.getAsString();
            reportSuccess(replyTag, topicId, null);
            return;
        }
        reportFail(replyTag, ErrorCode.EMPTY_RESULT.getValue() + "", ErrorCode.EMPTY_RESULT.getMessage(), null);
    }
}
