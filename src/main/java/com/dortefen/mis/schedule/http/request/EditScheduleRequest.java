/*
 * Posts an edited schedule to the v2 put endpoint and maps the reply onto MakeResult. The request
 * body and headers come from whatever execute receives and are forwarded unchanged to
 * getStringResponse. The response handling matches the time-change request: the server code in
 * MakeResult picks between reportSuccess and reportFail.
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
 * 修改日程<br></br>
 *
 */
public class EditScheduleRequest extends BaseRequest {
    public EditScheduleRequest(IRequestCallBack observer) {
        super(observer);
        this.mMethod = "POST";
        this.mUrl = AppConstant.NetConfig.IP + "/sdl/schedules/put/v2";
    }

    @Override
    public void execute(String action, Object reqCode, ParamsArrayList headers, ParamsArrayList params) {
        getStringResponse(action, reqCode, headers, params);
    }

    @Override
    public void onResult(String action, Object data, HashMap obj) {
        // A reply that arrives as anything other than a JsonElement, including null, is reported
        // as EMPTY_RESULT rather than parsed.
        if (data instanceof JsonElement) {
            JsonElement jsonElement = (JsonElement) data;
            Gson gson = GSonHelper.getGSon();
            MakeResult makeResult = gson.fromJson(jsonElement.getAsJsonObject(), MakeResult.class);
            if (makeResult != null) {
                // A code of 0 or above counts as saved. A negative code such as -1 goes out as
                // failure "-1" with the server's msg, so the caller sees the server's own error.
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
