/*
 * Checks a SaaS token by sending it as a cookie to the checkToken endpoint. Whenever a result
 * arrives, it reports success with the transport's extra map.
 */
package com.dortefen.mobile.plugin.login.request;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.lib.net.RequestParams;
import com.dortefen.mobile.plugin.login.saas.SaaSLoginManager;

import java.util.HashMap;

/**
 * SaaS请求接口
 *
 */
public class SaaSCookieRefreshRequest extends BaseRequest {
    private final static String TAG = SaaSCookieRefreshRequest.class.getSimpleName();
    private static final boolean isDebug = true;

    public SaaSCookieRefreshRequest(String cookie, IRequestUICallBack callBack) {
        super(callBack);
        mUrl = AppConstant.NetConfig.IP
                + "/auth/saas/checkToken";
        // The header value is the key, an equals sign and the raw cookie. For example, cookie
        // "abc" gives SAAS_COOKIE_KEY + "=abc", and the value is not escaped.
        String saasCookieStr = SaaSLoginManager.SAAS_COOKIE_KEY + "=" + cookie;
        mHeader.add(new RequestParams("cookie", saasCookieStr));
    }

    @Override
    public void execute(String requestKey, Object object, ParamsArrayList headers, ParamsArrayList params) {
        try {
            // A send error becomes an ErrorCode.UNKNOWN failure for the callback.
            getStringResponse(requestKey, object, headers, params);
        } catch (Exception e) {
            e.printStackTrace();
            reportFail(requestKey, ErrorCode.UNKNOWN.getValue() + "", ErrorCode.UNKNOWN.getMessage(), null);
        }
    }

    @Override
    public void onResult(String requestKey, Object object, HashMap extra) {
        // The body is not examined. The callback gets a null object and the same extra map that
        // the result carried.
        reportSuccess(requestKey, null, extra);
    }
}
