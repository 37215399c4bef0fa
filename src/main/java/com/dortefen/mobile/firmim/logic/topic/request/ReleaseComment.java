/*
 * Posts a new comment to the comments path and reports success for any JsonElement result.
 */
package com.dortefen.mobile.firmim.logic.topic.request;

import com.google.gson.JsonElement;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

public class ReleaseComment extends BaseRequest {
    public ReleaseComment(IRequestCallBack callback) {
        super(callback);
        mUrl = AppConstant.NetConfig.IP + "/tac/comments";
    }

    @Override
    public void execute(String requestID, Object tag, ParamsArrayList urlParams, ParamsArrayList bodyParams) {
        getStringResponse(requestID, tag, urlParams, bodyParams);
    }

    @Override
    public void onResult(String requestID, Object result, HashMap extra) {
        // Only a null or non-JsonElement result fails; the body is never inspected, so an object,
        // an array and a primitive all count as success.
        if(result ==null || !(result instanceof JsonElement)) {
            ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
            reportFail(requestID, errorCode.getValue() +"", errorCode.getMessage(),null);
            return;
        }
        // The reported data is Boolean true, not a parsed comment.
        reportSuccess(requestID, true, null);

    }
}
