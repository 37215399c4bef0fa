/*
 * Publishes a new schedule through a POST to the v5 endpoint and maps the reply onto MakeResult.
 * execute forwards the caller's headers and params, which carry the schedule, to
 * getStringResponse. onResult then picks between reportSuccess with the whole MakeResult and
 * reportFail, based on the server code.
 */
package com.dortefen.mis.schedule.http.request;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.dortefen.mis.schedule.model.MakeResult;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

/**
 * 发布日程<br></br>
 *
 */
public class MakeScheduleRequest extends BaseRequest {
    public MakeScheduleRequest(IRequestCallBack observer) {
        super(observer);
        this.mMethod = "POST";
        this.mUrl = AppConstant.NetConfig.IP + "/sdl/schedules/v5";
    }

    @Override
    public void execute(String action, Object reqCode, ParamsArrayList headers, ParamsArrayList params) {
        getStringResponse(action, reqCode, headers, params);
    }

    @Override
    public void onResult(String action, Object data, HashMap obj) {
        // A missing or non-JSON reply skips parsing and is reported as EMPTY_RESULT.
        if (data instanceof JsonElement) {
            JsonElement jsonElement = (JsonElement) data;
            Gson gson = GSonHelper.getGSon();
            MakeResult makeResult = gson.fromJson(jsonElement.getAsJsonObject(), MakeResult.class);
            if (makeResult != null) {
                // A code of 0 or higher means the schedule was created. A negative value such as
                // -2 becomes failure "-2" carrying the server's msg.
                if (makeResult.code >= 0) {
                    reportSuccess(action, makeResult, null);
                } else {
                    reportFail(action, String.valueOf(makeResult.code), makeResult.msg, null);
                }
            } else {
                reportFail(action, ErrorCode.EMPTY_RESULT.getValue() + "", ErrorCode.EMPTY_RESULT.getMessage(), null);
            }
        } else {
            reportFail(action, ErrorCode.EMPTY_RESULT.getValue() + "", ErrorCode.EMPTY_RESULT.getMessage(), null);
        }
    }
}
