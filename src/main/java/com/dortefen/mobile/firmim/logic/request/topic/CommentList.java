/*
 * Loads the comments of one post with a GET and delivers them as a list of Comment, together with
 * the post's comment count. onResult expects a JSON object holding a comments array and a
 * commentNum field. The array is parsed with Gson, and the count travels in the extra map passed
 * to reportSuccess. Every other shape ends in an EMPTY_RESULT failure with a null extra map.
 */
package com.dortefen.mobile.firmim.logic.request.topic;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.firmim.logic.request.model.topic.Comment;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 获取指定帖子的评论列表
 */
public class CommentList extends BaseRequest {

    public CommentList(IRequestCallBack callback) {
        super(callback);
        mMethod = "GET";
        mUrl = AppConstant.NetConfig.IP + "/tac/topics/id/v3";
    }


    @Override
    public void execute(String tag, Object params, ParamsArrayList postParams,
                           ParamsArrayList headParams) {
        getStringResponse(tag, params, postParams, headParams);
    }

    @Override
    public void onResult(String tag, Object obj, HashMap extra) {

        if (obj != null && obj instanceof JsonElement) {
            JsonElement jsonElement = (JsonElement) obj;
            // Gson's getAsJsonObject throws instead of returning null when the element is not an
            // object, so a bare array reply never reaches the checks below.
            JsonObject object = jsonElement.getAsJsonObject();
            if (object != null && object.get("comments") != null) {
                // The reply must carry commentNum next to comments; a numeric value such as 12 is
                // read back as the string "12".
                String commentNum = object.get("commentNum").getAsString();
                JsonElement commentsArray = object.get("comments");
                // A comments field that is present but not an array, for example null or an
                // object, is treated as an empty result.
                if (commentsArray.isJsonArray()) {
                    JsonArray jsonArray = commentsArray.getAsJsonArray();
                    ArrayList<Comment> result = GSonHelper.getGSon().fromJson(jsonArray, new TypeToken<ArrayList<Comment>>() {
                    }.getType());
                    if (result != null) {
                        // The count is the only entry in the map, stored under the key commentNum,
                        // so listeners must take it from the extra argument rather than from the
                        // list.
                        HashMap<String, Object> params = new HashMap<>(1);
                        params.put("commentNum",commentNum);
                        reportSuccess(tag, result, params);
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
        } else {
            ErrorCode error = ErrorCode.EMPTY_RESULT;
            reportFail(tag, error.getValue() + "", error.getMessage(), null);
        }
    }

}
