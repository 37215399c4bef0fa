/*
 * Runs a meeting search by GET and decodes the reply into an ArrayList of MeetingBean. The search
 * terms come from the params passed to execute, which forwards them unchanged to
 * getStringResponse. Only a search that finds at least one meeting is reported as success.
 */
package com.dortefen.mis.schedule.http.request;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.dortefen.mis.schedule.model.meeting.MeetingBean;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class MeetingSearchRequest extends BaseRequest {


    public MeetingSearchRequest(IRequestCallBack requestCallBack) {
        super(requestCallBack);
        this.mMethod = "GET";
        this.mUrl = AppConstant.NetConfig.IP + "/sdl/meeting/search";
    }

    @Override
    public void execute(String action, Object reqCode, ParamsArrayList headers, ParamsArrayList params) {
        getStringResponse(action, reqCode, headers, params);
    }

    @Override
    public void onResult(String action, Object response, HashMap obj) {
        // A reply that is not a JsonElement, including null, is reported as EMPTY_RESULT without
        // parsing.
        if (response instanceof JsonElement) {
            JsonElement jsonElement = (JsonElement) response;
            Gson gson = GSonHelper.getGSon();
            // The anonymous TypeToken subclass keeps ArrayList<MeetingBean> at runtime, so each
            // array item is built as a MeetingBean and the result is an ArrayList.
            Type type = new TypeToken<ArrayList<MeetingBean>>() {
            }.getType();
            ArrayList<MeetingBean> appList = gson.fromJson(jsonElement.getAsJsonArray(), type);
            // A search with no hits returns [] and is reported as EMPTY_RESULT rather than as an
            // empty success, so callers handle "nothing found" on the failure path.
            if (appList != null && appList.size() != 0) {
                reportSuccess(action, appList, null);
            } else {
                reportFail(action, ErrorCode.EMPTY_RESULT.getValue() + "", ErrorCode.EMPTY_RESULT.getMessage(), null);
            }
        } else {
            reportFail(action, ErrorCode.EMPTY_RESULT.getValue() + "", ErrorCode.EMPTY_RESULT.getMessage(), null);
        }
    }
}
