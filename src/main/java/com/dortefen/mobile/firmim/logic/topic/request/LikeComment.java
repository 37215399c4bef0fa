/*
 * Sends a like for either a comment or a reply to a comment, and parses the server's answer into a
 * CommentLike. The constructor sets no URL or method. Instead, execute picks the URL from the
 * suffix of requestID on every call before handing off to getStringResponse, so one class serves
 * both the commentLike and likeReply methods of TopicRequestCenter.
 */
package com.dortefen.mobile.firmim.logic.topic.request;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.firmim.logic.topic.detail.model.CommentLike;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

public class LikeComment extends BaseRequest {
    public LikeComment(IRequestCallBack callback) {
        super(callback);
    }

    @Override
    public void execute(String requestID, Object tag, ParamsArrayList urlParams, ParamsArrayList bodyParams) {
        // An ID ending in likeReply goes to the commentReplys praise path, while likeComment and
        // likeRootReply share the comments praise v2 path.
        if(requestID.endsWith("likeReply")) {
            mUrl = AppConstant.NetConfig.IP + "/tac/commentReplys/action/praise";
        }  else if(requestID.endsWith("likeComment") || requestID.endsWith("likeRootReply")) {
            mUrl = AppConstant.NetConfig.IP + "/tac/comments/action/praise/v2";
        }

        getStringResponse(requestID, tag, urlParams, bodyParams);
    }

    @Override
    public void onResult(String requestID, Object result, HashMap extra) {
        // A null or non-JsonElement result fails before parsing; after that only a JSON object is
        // parsed, and anything else fails in the else branch.
        if(result ==null || !(result instanceof JsonElement)) {
            ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
            reportFail(requestID, errorCode.getValue() +"", errorCode.getMessage(),null);
            return;
        }

        JsonElement jsonElement = (JsonElement) result;
        if (jsonElement.isJsonObject()) {
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            CommentLike commentLike = GSonHelper.getGSon().fromJson(jsonObject, CommentLike.class);
            if (commentLike == null) {
                ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
                reportFail(requestID, errorCode.getValue() + "", errorCode.getMessage(), null);
                return;
            }
            reportSuccess(requestID, commentLike, null);
        } else {
            ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
            reportFail(requestID, errorCode.getValue() +"", errorCode.getMessage(),null);
        }
    }
}
