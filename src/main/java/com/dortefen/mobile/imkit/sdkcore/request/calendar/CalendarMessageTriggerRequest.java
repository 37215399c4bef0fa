/*
 * Request object that asks the server to send calendar messages with a GET to the messages-send
 * path under the configured server address. Any exception while sending becomes a failure report
 * with the UNKNOWN error code, and results go to the inherited handling unchanged.
 */
package com.dortefen.mobile.imkit.sdkcore.request.calendar;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

public class CalendarMessageTriggerRequest extends BaseRequest {

    public CalendarMessageTriggerRequest(IRequestCallBack callback) {
        super(callback);
        mUrl=AppConstant.NetConfig.IP+"/sdl/messages/send";
        // Sets the verb through method(...) instead of assigning mMethod directly, as the accept
        // request does.
        method("GET");
    }

    @Override
    public void execute(String requestID, Object tag, ParamsArrayList urlParams, ParamsArrayList bodyParams) {
        try {
            getStringResponse(requestID, tag, urlParams, bodyParams);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorCode errorCode = ErrorCode.UNKNOWN;
            reportFail(requestID, errorCode.getValue() + "", errorCode.getMessage(), null);
        }
    }
}
