/*
 * Sends a request to the "/v2" cookie refresh endpoint using the headers and params given to
 * execute. The response goes through BaseRequest's own onResult, because this class defines none.
 */
package com.dortefen.mobile.plugin.login.request;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

public class RefreshCookieRequestV2 extends BaseRequest {
    public RefreshCookieRequestV2(IRequestUICallBack callBack) {
        super(callBack);
        mUrl = AppConstant.NetConfig.IP
                + "/auth/wubadun/refresh/v2";
    }

    @Override
    public void execute(String requestKey, Object object, ParamsArrayList headers,
                        ParamsArrayList params) {
        try {
            // A failure inside getStringResponse is turned into an ErrorCode.UNKNOWN report for
            // the callback.
            getStringResponse(requestKey, object, headers, params);
        } catch (Exception e) {
            e.printStackTrace();
            reportFail(requestKey, "" + ErrorCode.UNKNOWN.getValue(), ErrorCode.UNKNOWN.getMessage(),
                    null);
        }
    }
}
