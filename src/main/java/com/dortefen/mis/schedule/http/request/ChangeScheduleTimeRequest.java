/*
 * Sends a POST that changes a schedule's time and turns the reply into a MakeResult. The
 * constructor fixes the method and URL, and execute forwards the caller's headers and params to
 * getStringResponse. onResult then reads the parsed reply and passes either the MakeResult to
 * reportSuccess or an error code and message to reportFail.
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
 * 修改时间，拖动功能<br></br>
 */
public class ChangeScheduleTimeRequest extends BaseRequest {
    public ChangeScheduleTimeRequest(IRequestCallBack observer) {
        super(observer);
        this.mMethod = "POST";
        this.mUrl = AppConstant.NetConfig.IP + "/sdl/schedules/time/put";
    }

    @Override
    public void execute(String action, Object reqCode, ParamsArrayList headers, ParamsArrayList params) {
        getStringResponse(action, reqCode, headers, params);
    }

    @Override
    public void onResult(String action, Object data, HashMap obj) {
        // Anything that is not a JsonElement, including null, falls through to the EMPTY_RESULT
        // failure at the end.
        if (data instanceof JsonElement) {
            JsonElement jsonElement = (JsonElement) data;
            Gson gson = GSonHelper.getGSon();
            MakeResult makeResult = gson.fromJson(jsonElement.getAsJsonObject(), MakeResult.class);
            if (makeResult != null) {
                // The server code decides the outcome. Zero or any positive code is a success,
                // while a code such as -3 is reported as failure "-3" with the server's msg text.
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
