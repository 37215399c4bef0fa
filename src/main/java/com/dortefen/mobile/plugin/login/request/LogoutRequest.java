/*
 * Sends a GET to the logout endpoint and reports success once any response arrives, without
 * reading its body.
 */
package com.dortefen.mobile.plugin.login.request;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

public class LogoutRequest extends BaseRequest {
    public LogoutRequest(IRequestCallBack callBack) {
        super(callBack);
        mMethod = "GET";
        mUrl = AppConstant.NetConfig.IP + "/auth/passport/logout";
    }

    @Override
    public void execute(String requestKey, Object object, ParamsArrayList headers, ParamsArrayList params) {
        try {
            // An exception raised while sending becomes an ErrorCode.UNKNOWN failure for the
            // callback.
            getStringResponse(requestKey, object, headers, params);
        } catch (Exception e) {
            e.printStackTrace();
            reportFail(requestKey, "" + ErrorCode.UNKNOWN.getValue(), ErrorCode.UNKNOWN.getMessage(),
                    null);
        }
    }

    @Override
    public void onResult(String requestKey, Object object, HashMap extra) {
        // The response content is ignored, so the callback gets success with a null object and
        // null extra whenever a result comes back.
        reportSuccess(requestKey, null, null);
    }
}
