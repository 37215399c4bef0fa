/*
 * Fetches, by GET, how many schedules fall on given days of a week and reports the answer as a map
 * from string key to count. The days to count travel in the params that execute forwards to
 * getStringResponse.
 */
package com.dortefen.mis.schedule.http.request;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 获取一周内指定天内，有日程的数量<br></br>
 *
 */
public class GetWeekScheduleNumberRequest extends BaseRequest {

    public GetWeekScheduleNumberRequest(IRequestCallBack observer) {
        super(observer);
        this.mMethod = "GET";
        this.mUrl = AppConstant.NetConfig.IP + "/sdl/schedules/number";
    }

    @Override
    public void execute(String action, Object reqCode, ParamsArrayList headers, ParamsArrayList params) {
        getStringResponse(action, reqCode, headers, params);
    }

    @Override
    public void onResult(String action, Object data, HashMap obj) {
        if (data instanceof JsonElement) {
            Gson gson = GSonHelper.getGSon();
            Type type = new TypeToken<Map<String, Integer>>() {}.getType();
            // The element is written back to JSON text with toString and parsed again into
            // Map<String, Integer>. For example, {"a":3,"b":0} gives a map of two entries with
            // counts 3 and 0.
            Map<String, Integer> appList = gson.fromJson(data.toString(), type);
            // An empty object {} decodes to an empty map and is still reported as success, unlike
            // the list requests, which fail on an empty result. A JSON null reply decodes to a
            // null map and goes to EMPTY_RESULT.
            if (appList != null) {
                reportSuccess(action, appList, null);
            } else {
                reportFail(action, ErrorCode.EMPTY_RESULT.getValue() + "", ErrorCode.EMPTY_RESULT.getMessage(), null);
            }
        } else {
            reportFail(action, ErrorCode.EMPTY_RESULT.getValue() + "", ErrorCode.EMPTY_RESULT.getMessage(), null);
        }
    }
}
