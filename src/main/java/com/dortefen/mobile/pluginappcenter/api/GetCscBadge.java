/*
 * Requests a count from the server and reports it as an int. execute forwards the caller's
 * parameters unchanged. onResult reads the whole JSON response as a number, so a body of 5 reports
 * 5. A null or non-JsonElement response is reported as EMPTY_RESULT.
 */
package com.dortefen.mobile.pluginappcenter.api;

import com.google.gson.JsonElement;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

/**
 * 获取云视讯脚标数量。
 *
 */
public class GetCscBadge extends BaseRequest {
    public GetCscBadge(IRequestCallBack callBack) {
        super(callBack);
        mUrl = AppConstant.NetConfig.IP + "/csc/getTodayRemindSize";
    }

    @Override
    public void execute(String requestID, Object tag, ParamsArrayList urlParams, ParamsArrayList bodyParams) {
        getStringResponse(requestID, tag, urlParams, bodyParams);
    }

    @Override
    public void onResult(String requestID, Object rspObj, HashMap dataCached) {
        if (rspObj != null && rspObj instanceof JsonElement) {
            JsonElement jsonElement = (JsonElement) rspObj;
            // The int is boxed to an Integer when it is passed to reportSuccess as the result
            // object.
            int csc = jsonElement.getAsInt();
            reportSuccess(requestID, csc, null);
            return;
        }

        ErrorCode code = ErrorCode.EMPTY_RESULT;
        reportFail(requestID, code.getValue() + "", code.getMessage(), null);
    }
}
