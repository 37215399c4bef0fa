/*
 * Posts a new comment and reports only whether a reply arrived. No model is parsed: any
 * JsonElement counts as success and the callback receives Boolean true, while anything else yields
 * EMPTY_RESULT.
 */
package com.dortefen.mobile.firmim.logic.request.topic;

import com.google.gson.JsonElement;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

/**
 * 发表评论
 */
public class ReleaseComment extends BaseRequest {

    public ReleaseComment(IRequestCallBack callback) {
        super(callback);
        mUrl = AppConstant.NetConfig.IP + "/tac/comments";
    }

    @Override
    public void execute(String tag, Object params, ParamsArrayList postParams, ParamsArrayList headParams) {
        getStringResponse(tag, params, postParams, headParams);
    }

    @Override
    public void onResult(String tag, Object obj, HashMap extra) {
        if (obj != null && obj instanceof JsonElement) {
            // JsonNull is also a JsonElement, so a literal null reply counts as success too; the
            // payload is always true and carries no comment data.
            reportSuccess(tag, true, null);
        } else {
            ErrorCode error = ErrorCode.EMPTY_RESULT;
            reportFail(tag, error.getValue() + "", error.getMessage(), null);
        }
    }
}
