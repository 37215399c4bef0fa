/*
 * Fetches, by GET, one person's schedules for a time range, not counting timed tasks, and decodes
 * them into a list of DPersonSchedule. The range and other filters travel in the params that
 * execute forwards to getStringResponse. onResult reports the list only when it holds at least one
 * schedule.
 */
package com.dortefen.mis.schedule.http.request;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.dortefen.mis.schedule.model.schedule.DPersonSchedule;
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
 * 获取个人某段时间的日程列表，不含定时任务<br></br>
 *
 */
public class GetPersonSchedules extends BaseRequest{
    public GetPersonSchedules(IRequestCallBack observer) {
        super(observer);
        this.mMethod = "GET";
        this.mUrl = AppConstant.NetConfig.IP + "/sdl/schedules";
    }

    @Override
    public void execute(String action, Object reqCode, ParamsArrayList headers, ParamsArrayList params) {
        getStringResponse(action, reqCode, headers, params);
    }

    @Override
    public void onResult(String action, Object data, HashMap obj) {
        // The reply must be a bare JSON array. An object or a null reply goes straight to the
        // EMPTY_RESULT failure.
        if (data instanceof JsonArray) {
            JsonArray jsonArray = (JsonArray) data;
            Gson gson = GSonHelper.getGSon();
            // TypeToken captures List<DPersonSchedule> so each array item is decoded as a
            // DPersonSchedule.
            Type type = new TypeToken<List<DPersonSchedule>>() {}.getType();
            List<DPersonSchedule> appList = gson.fromJson(jsonArray, type);
            // A range with no schedules returns [] and ends up as EMPTY_RESULT, so callers cannot
            // tell it apart from a missing reply.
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
