/*
 * Loads the list of feedback issue types with a GET request and delivers it as a List of
 * IssueType. The constructor fixes the method and URL, and execute forwards to the base
 * string-response call. onResult turns a JSON array into the list and treats a missing, non-array
 * or empty result as EMPTY_RESULT.
 */
package com.dortefen.mobile.firmim.logic.request.setting;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.firmim.logic.request.model.IssueType;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FeedbackIssueType extends BaseRequest {

    public FeedbackIssueType(IRequestCallBack callBack) {
        super(callBack);
        mMethod = "GET";
        mUrl = AppConstant.NetConfig.IP + "/tac/feedbacks/action/gettypes";
    }

    @Override
    public void execute(String replyTag, Object netConfig, ParamsArrayList headerParams, ParamsArrayList bodyParams) {
        getStringResponse(replyTag, netConfig, headerParams, bodyParams);
    }

    @Override
    public void onResult(String replyTag, Object json, HashMap hashMap) {
        if (json != null && json instanceof JsonElement) {
            JsonElement jsonElement = (JsonElement) json;
            if (jsonElement.isJsonArray()) {
                JsonArray jsonArray = jsonElement.getAsJsonArray();
                Gson gson = GSonHelper.getGSon();
                // The TypeToken keeps the element type at runtime, which a plain ArrayList.class
                // would lose. This lets Gson build IssueType objects instead of generic maps.
                Type listType = new TypeToken<ArrayList<IssueType>>() {
                }.getType();
                List<IssueType> typeList = gson.fromJson(jsonArray, listType);

                // Unlike TimeInfo, an empty array is a failure here: a reply of [] reports
                // EMPTY_RESULT.
                if (typeList == null || typeList.size() == 0) {
                    reportFail(replyTag, ErrorCode.EMPTY_RESULT.getValue() + "", ErrorCode.EMPTY_RESULT.getMessage(), null);
                    return;
                }
                // The one-entry map, with key from and value net, is sent alongside the list to
                // mark it as coming from the network.
                HashMap map = new HashMap(1);
                map.put("from", "net");
                reportSuccess(replyTag, typeList, map);
                return;
            }
        }
        reportFail(replyTag, ErrorCode.EMPTY_RESULT.getValue() + "", ErrorCode.EMPTY_RESULT.getMessage(), null);
    }
}
