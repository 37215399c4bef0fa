/*
 * Sends a request to the first cookie refresh endpoint with whatever headers and params the caller
 * passes. No onResult is overridden here, so the answer is handled by the inherited BaseRequest
 * code.
 */
package com.dortefen.mobile.plugin.login.request;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

public class RefreshCookieRequestV1 extends BaseRequest {
    public RefreshCookieRequestV1(IRequestUICallBack callBack) {
        super(callBack);
        mUrl = AppConstant.NetConfig.IP
                + "/auth/wubadun/refresh";
    }

    @Override
    public void execute(String requestKey, Object object, ParamsArrayList headers,
                        ParamsArrayList params) {
        try {
            // An exception while sending is reported as ErrorCode.UNKNOWN instead of being thrown.
            getStringResponse(requestKey, object, headers, params);
        } catch (Exception e) {
            e.printStackTrace();
            reportFail(requestKey, "" + ErrorCode.UNKNOWN.getValue(), ErrorCode.UNKNOWN.getMessage(),
                    null);
        }
    }
}
