/*
 * Posts a conflict check for a group schedule and reports the server's conflictNum as an int. The
 * constructor fixes the method and URL, and execute passes the caller's headers and params
 * straight to getStringResponse.
 */
package com.dortefen.mis.schedule.http.request;

import com.google.gson.JsonElement;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

/**
 * 检测群日程时间冲突<br></br>
 *
 */
public class CheckTimeClash extends BaseRequest {
    public CheckTimeClash(IRequestCallBack observer) {
        super(observer);
        this.mMethod = "POST";
        this.mUrl = AppConstant.NetConfig.IP + "/sdl/schedules/conflict_check";
    }

    @Override
    public void execute(String action, Object reqCode, ParamsArrayList headers, ParamsArrayList params) {
        getStringResponse(action, reqCode, headers, params);
    }

    @Override
    public void onResult(String action, Object data, HashMap obj) {
        if (data instanceof JsonElement) {
            JsonElement jsonElement = (JsonElement) data;
            // The count is reported as success even when it is 0, so the caller tells a clash from
            // no clash only by the number. For example, {"conflictNum":2} reports 2.
            int result = jsonElement.getAsJsonObject().get("conflictNum").getAsInt();
            reportSuccess(action, result, null);
        } else {
            reportFail(action, ErrorCode.EMPTY_RESULT.getValue() + "", ErrorCode.EMPTY_RESULT.getMessage(), null);
        }
    }
}
