/*
 * Requests the user's mine-info data and returns it as a List of TimeInfoBean. execute forwards to
 * the base string-response call. onResult accepts only a JSON array, converts it through a
 * TypeToken so the elements become TimeInfoBean objects, and reports EMPTY_RESULT for any other
 * shape.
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
import com.dortefen.mobile.firmim.logic.request.model.TimeInfoBean;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TimeInfo extends BaseRequest {

    public TimeInfo(IRequestCallBack callBack) {
        super(callBack);
        mUrl = AppConstant.NetConfig.IP + "/usercenter/person/mineInfo";
    }

    @Override
    public void execute(String replyTag, Object netConfig, ParamsArrayList headerParams, ParamsArrayList bodyParams) {
        getStringResponse(replyTag, netConfig, headerParams, bodyParams);
    }

    @Override
    public void onResult(String replyTag, Object json, HashMap source) {
        if (json != null && json instanceof JsonElement) {
            JsonElement jsonElement = (JsonElement) json;
            // An object or primitive reply, even one holding the expected data under a key, is not
            // unwrapped and ends in EMPTY_RESULT.
            if (jsonElement.isJsonArray()) {
                JsonArray array = jsonElement.getAsJsonArray();
                Gson gson = GSonHelper.getGSon();
                Type listType = new TypeToken<ArrayList<TimeInfoBean>>() { }.getType();
                List<TimeInfoBean> list = gson.fromJson(array,listType);
                // An empty array parses to an empty list and still succeeds, and only a null list
                // fails. FeedbackIssueType, by contrast, rejects empty lists.
                if (list == null) {
                    reportFail(replyTag, ErrorCode.EMPTY_RESULT.getValue() + "", ErrorCode.EMPTY_RESULT.getMessage(), null);
                    return;
                }
                reportSuccess(replyTag, list, null);
                return;
            }
        }
        reportFail(replyTag, ErrorCode.EMPTY_RESULT.getValue() + "", ErrorCode.EMPTY_RESULT.getMessage(), null);
    }
}
