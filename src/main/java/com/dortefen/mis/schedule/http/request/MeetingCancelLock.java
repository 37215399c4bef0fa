/*
 * Releases a meeting lock by GET and decodes the reply as FilterBaseBean, the same model the
 * building lookup uses. The lock to release is named in the params that execute forwards to
 * getStringResponse. Success carries the decoded bean to reportSuccess; other outcomes go to
 * reportFail with EMPTY_RESULT.
 */
package com.dortefen.mis.schedule.http.request;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.dortefen.mis.schedule.model.meeting.FilterBaseBean;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

/**
 * 释放锁定状态<br></br>
 */
public class MeetingCancelLock extends BaseRequest {


    public MeetingCancelLock(IRequestCallBack requestCallBack) {
        super(requestCallBack);
        this.mMethod = "GET";
        this.mUrl = AppConstant.NetConfig.IP + "/sdl/meeting/cancelLock";
    }

    @Override
    public void execute(String action, Object reqCode, ParamsArrayList headers, ParamsArrayList params) {
        getStringResponse(action, reqCode, headers, params);
    }

    @Override
    public void onResult(String action, Object response, HashMap obj) {
        // Only a JsonElement reply is parsed; anything else, including null, is reported as
        // EMPTY_RESULT.
        if (response instanceof JsonElement) {
            JsonElement jsonElement = (JsonElement) response;
            Gson gson = GSonHelper.getGSon();
            // The reply must be a JSON object. An object with none of the bean's fields still
            // decodes to a non-null FilterBaseBean and is reported as success.
            FilterBaseBean result = gson.fromJson(jsonElement.getAsJsonObject(), FilterBaseBean.class);
            if (result != null) {
                reportSuccess(action, result, null);
            } else {
                reportFail(action, ErrorCode.EMPTY_RESULT.getValue() + "", ErrorCode.EMPTY_RESULT.getMessage(), null);
            }
        } else {
            reportFail(action, ErrorCode.EMPTY_RESULT.getValue() + "", ErrorCode.EMPTY_RESULT.getMessage(), null);
        }
    }
}
