/*
 * Sends a praise action for a comment and turns the JSON object reply into a CommentLike for the
 * callback. Unlike the GET requests beside it, the constructor sets only the URL and leaves
 * mMethod at whatever BaseRequest provides. onResult accepts only a JSON object; anything else, or
 * a null parse, is reported as EMPTY_RESULT.
 */
package com.dortefen.mobile.firmim.logic.request.topic;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.firmim.logic.request.model.topic.CommentLike;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

/**
 * 给评论点赞
 */
public class LikeComment extends BaseRequest {

    public LikeComment(IRequestCallBack callback) {
        super(callback);
        mUrl = AppConstant.NetConfig.IP + "/tac/comments/action/praise";
    }

    @Override
    public void execute(String tag, Object params, ParamsArrayList postParams, ParamsArrayList headParams) {
        getStringResponse(tag, params, postParams, headParams);
    }

    @Override
    public void onResult(String tag, Object obj, HashMap extra) {
        if (obj != null && obj instanceof JsonElement) {
            JsonElement jsonElement = ((JsonElement) obj);
            // An array or primitive reply is rejected here before Gson is asked to map it onto a
            // single bean.
            if (jsonElement.isJsonObject()) {
                JsonObject jsonObject = ((JsonElement) obj).getAsJsonObject();
                // Gson maps the object's fields onto CommentLike by name; fields missing from the
                // reply keep whatever value the bean starts with, and any non-null bean is
                // reported as success.
                CommentLike commentLike = GSonHelper.getGSon().fromJson(jsonObject, CommentLike.class);
                if (commentLike != null) {
                    reportSuccess(tag, commentLike, null);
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
