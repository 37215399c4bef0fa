/*
 * Locks a meeting by GET and reports the lock id the server returns, as a string. The constructor
 * fixes the method and URL, and execute forwards headers and params unchanged.
 */
package com.dortefen.mis.schedule.http.request;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

/**
 * 锁定会议<br></br>
 */
public class MeetingLock extends BaseRequest {


    public MeetingLock(IRequestCallBack requestCallBack) {
        super(requestCallBack);
        this.mMethod = "GET";
        this.mUrl = AppConstant.NetConfig.IP + "/sdl/meeting/lock";
    }

    @Override
    public void execute(String action, Object reqCode, ParamsArrayList headers, ParamsArrayList params) {
        getStringResponse(action, reqCode, headers, params);
    }

    @Override
    public void onResult(String action, Object response, HashMap obj) {
        if (response instanceof JsonElement) {
            JsonElement jsonElement = (JsonElement) response;
            // The id comes from the "meetLockId" field, read as a string; a numeric value such as
            // 42 is also read as "42".
            String lockId = jsonElement.getAsJsonObject().get("meetLockId").getAsString();
            // An empty id is treated as a failed lock and reported as EMPTY_RESULT, so a success
            // always carries a non-empty id.
            if (!TextUtils.isEmpty(lockId)) {
                reportSuccess(action, lockId, null);
            } else {
                reportFail(action, ErrorCode.EMPTY_RESULT.getValue() + "", ErrorCode.EMPTY_RESULT.getMessage(), null);
            }
        } else {
            reportFail(action, ErrorCode.EMPTY_RESULT.getValue() + "", ErrorCode.EMPTY_RESULT.getMessage(), null);
        }
    }
}
