/*
 * Loads the replies to a comment and also posts new replies through the commentReplys path, with
 * one class serving both. execute picks the HTTP verb from the suffix of requestID. onResult tells
 * the two kinds of answer apart by their shape: a JSON object becomes a ReplyBean, while the
 * literal 1 marks a posted reply. Caller context arrives in the extra map under extData and is
 * passed back with the reported result.
 */
package com.dortefen.mobile.firmim.logic.topic.request;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.firmim.logic.topic.detail.model.ReplyBean;
import com.dortefen.mobile.firmim.logic.topic.detail.model.ReplyExtraBean;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

public class GetCommentReply extends BaseRequest {
    public GetCommentReply(IRequestCallBack callback) {
        super(callback);
        mUrl = AppConstant.NetConfig.IP + "/tac/commentReplys";
    }

    @Override
    public void execute(String requestID, Object tag, ParamsArrayList urlParams, ParamsArrayList bodyParams) {
        // The suffix is the routing key: an ID ending in getPrePage is sent as GET, and one ending
        // in replyComment is sent as POST. Any other suffix leaves mMethod unchanged, because the
        // constructor sets only the URL.
        if (requestID.endsWith("getReplys") || requestID.endsWith("getReplysMore")
                || requestID.endsWith("getPrePage") || requestID.endsWith("getAfterPage")
                || requestID.endsWith("getLastPage")) {
            mMethod = "GET";
        } else if (requestID.endsWith("replyComment")) {
            mMethod = "POST";
        }
        getStringResponse(requestID, tag, urlParams, bodyParams);
    }

    @Override
    public void onResult(String requestID, Object result, HashMap extra) {
        if (result instanceof JsonElement && ((JsonElement) result).isJsonObject()) {
            JsonObject jsonObject = ((JsonElement) result).getAsJsonObject();
            if (jsonObject == null) {
                ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
                reportFail(requestID, errorCode.getValue() + "", errorCode.getMessage(), null);
                return;
            }

            Gson gson = GSonHelper.getGSon();
            ReplyExtraBean replyExtraBean = new ReplyExtraBean();
            // When the caller supplied extData as a JsonObject, it is parsed into ReplyExtraBean.
            // Otherwise the empty bean made above is the one attached to the result.
            if (extra.get("extData") instanceof JsonObject) {
                replyExtraBean = gson.fromJson((JsonObject) extra.get("extData"), ReplyExtraBean.class);
            }

            ReplyBean replyBean = gson.fromJson(jsonObject, ReplyBean.class);
            if (replyBean == null) {
                ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
                reportFail(requestID, errorCode.getValue() + "", errorCode.getMessage(), null);
                return;
            }
            replyBean.setReplyExtraBean(replyExtraBean);
            reportSuccess(requestID, replyBean, null);
        } else if (result instanceof JsonElement && "1".equals(result.toString())) { //评论回复成功
            Gson gson = GSonHelper.getGSon();
            if (extra.get("extData") instanceof JsonObject) {
                // The extData fields come back as a String-to-String map in the extra slot, with
                // null as the data object.
                HashMap hashMap = gson.fromJson((JsonObject) extra.get("extData"), new TypeToken<HashMap<String, String>>() {
                }.getType());
                reportSuccess(requestID, null, hashMap);
            }
        } else {
            ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
            reportFail(requestID, errorCode.getValue() + "", errorCode.getMessage(), null);
        }
    }
}
