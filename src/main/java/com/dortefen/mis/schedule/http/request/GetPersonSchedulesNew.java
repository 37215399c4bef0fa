/*
 * Fetches a person's schedules by GET from the v4 endpoint and reports them as one
 * ScheduleListData object. Unlike the list-based request, it expects a JSON object and reports
 * success without checking what was decoded.
 */
package com.dortefen.mis.schedule.http.request;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dortefen.mis.schedule.model.ScheduleListData;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

/**
 * 获取个人某段时间的日程列表，不含定时任务<br></br>
 *
 */
public class GetPersonSchedulesNew extends BaseRequest{
    public GetPersonSchedulesNew(IRequestCallBack observer) {
        super(observer);
        this.mMethod = "GET";
        this.mUrl = AppConstant.NetConfig.IP + "/sdl/schedules/v4";
    }

    @Override
    public void execute(String action, Object reqCode, ParamsArrayList headers, ParamsArrayList params) {
        getStringResponse(action, reqCode, headers, params);
    }

    @Override
    public void onResult(String action, Object data, HashMap obj) {
        // An array or primitive reply fails here with EMPTY_RESULT, because only a JsonObject
        // passes.
        if (data instanceof JsonObject) {
            JsonObject jsonObject = (JsonObject) data;
            // A new Gson instance is used instead of GSonHelper.getGSon(), so any settings on the
            // shared instance do not apply to this decoding.
            ScheduleListData scheduleListData = new Gson().fromJson(jsonObject, ScheduleListData.class);
            reportSuccess(action, scheduleListData, null);
        } else {
            reportFail(action, ErrorCode.EMPTY_RESULT.getValue() + "", ErrorCode.EMPTY_RESULT.getMessage(), null);
        }
    }
}
