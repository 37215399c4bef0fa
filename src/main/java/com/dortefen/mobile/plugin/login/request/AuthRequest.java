/*
 * Sends an auth verification call to /auth/auth/verify on the configured host and turns any reply
 * that reaches onResult into a bare success, ignoring the payload.
 */
package com.dortefen.mobile.plugin.login.request;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

public class AuthRequest extends BaseRequest {

    public AuthRequest(IRequestCallBack mCallBack) {
        super(mCallBack);
        mUrl = AppConstant.NetConfig.IP + "/auth/auth/verify";
    }

    @Override
    public void execute(String requestID,
                        Object requestObject,
                        ParamsArrayList requestParams,
                        ParamsArrayList method) {
        // Any exception thrown while issuing the call is printed and reported to the callback as
        // ErrorCode.UNKNOWN, so the caller gets a failure report rather than an uncaught
        // exception.
        try {
            getStringResponse(requestID, requestObject, requestParams, method);
        } catch (Exception e) {
            e.printStackTrace();
            reportFail(requestID, "" + ErrorCode.UNKNOWN.getValue(), ErrorCode.UNKNOWN.getMessage(), null);
        }
    }

    @Override
    public void onResult(String requestID, Object data, HashMap hashMap) {
        // Only the outcome matters here: the data and the extra map are dropped, and success is
        // reported with a null result and a null map.
        reportSuccess(requestID, null, null);
    }
}
