/*
 * Requests a group's shared schedule info and hands the raw JSON to the callback without decoding
 * it into a model.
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
 * 获取群的日程<br></br>
 */
public class GetShareScheduleInfo extends BaseRequest {
    public GetShareScheduleInfo(IRequestCallBack observer) {
        super(observer);
        // Only the URL is set here; mMethod keeps whatever value BaseRequest gives it.
        this.mUrl = AppConstant.NetConfig.IP + "/sdl/schedules/getShareScheduleInfo";
    }

    @Override
    public void execute(String action, Object reqCode, ParamsArrayList headers, ParamsArrayList params) {
        getStringResponse(action, reqCode, headers, params);
    }

    @Override
    public void onResult(String action, Object data, HashMap obj) {
        if (data instanceof JsonElement) {
            // Any JsonElement passes, including an empty object or array, so the callback receives
            // the element itself and must parse it.
            reportSuccess(action, data, null);
        } else {
            reportFail(action, ErrorCode.EMPTY_RESULT.getValue() + "", ErrorCode.EMPTY_RESULT.getMessage(), null);
        }
    }
}
