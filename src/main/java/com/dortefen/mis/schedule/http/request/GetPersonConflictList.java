/*
 * Fetches, by GET, the participant list used to show people with conflicting schedules, and
 * decodes it into a list of ConflictModel. The constructor fixes the method and URL, and execute
 * forwards headers and params to getStringResponse. Only a non-empty list reaches reportSuccess;
 * every other outcome is EMPTY_RESULT.
 */
package com.dortefen.mis.schedule.http.request;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.dortefen.mis.schedule.model.conflict.ConflictModel;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * 多人日程时间，人员冲突<br></br>
 *
 */
public class GetPersonConflictList extends BaseRequest{
    public GetPersonConflictList(IRequestCallBack observer) {
        super(observer);
        this.mMethod = "GET";
        this.mUrl = AppConstant.NetConfig.IP + "/sdl/schedule/participant/list";
    }

    @Override
    public void execute(String action, Object reqCode, ParamsArrayList headers, ParamsArrayList params) {
        getStringResponse(action, reqCode, headers, params);
    }

    @Override
    public void onResult(String action, Object data, HashMap obj) {
        // Only a top-level JSON array is accepted. An object reply, even one that wraps a list, is
        // reported as EMPTY_RESULT.
        if (data instanceof JsonArray) {
            JsonArray jsonArray = (JsonArray) data;
            Gson gson = GSonHelper.getGSon();
            // The anonymous TypeToken subclass keeps the generic List<ConflictModel> type at
            // runtime, so Gson builds ConflictModel items instead of generic maps.
            Type type = new TypeToken<List<ConflictModel>>() {}.getType();
            List<ConflictModel> appList = gson.fromJson(jsonArray, type);
            // An empty array [] decodes to a list of size 0 and is reported as a failure rather
            // than an empty success, so callers see "no conflicts" as EMPTY_RESULT.
            if (appList != null&&appList.size()>0) {
                reportSuccess(action, appList, null);
            } else {
                reportFail(action, ErrorCode.EMPTY_RESULT.getValue() + "", ErrorCode.EMPTY_RESULT.getMessage(), null);
            }
        } else {
            reportFail(action, ErrorCode.EMPTY_RESULT.getValue() + "", ErrorCode.EMPTY_RESULT.getMessage(), null);
        }

    }
}
