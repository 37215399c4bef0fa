/*
 * Sends a pre-login session token to the server through BaseRequestCenter's request machinery.
 * getInstance hands out one lazily built instance. checkPreLoginSession puts the token into the
 * body and queues a runnable under reqTag. When that runnable runs, it builds a
 * CheckPreLoginSession, which posts to the checkPreLoginSession path and passes the plain string
 * response to the callback.
 */
package com.dortefen.mobile.plugin.dun.module.auth.request;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.app.request.BaseRequestCenter;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.lib.net.MyRequestRunnable;
import com.dortefen.mobile.lib.net.ParamsArrayList;

/**
 * Requests of the PC authorised login: whether the login session a push announced is still valid.
 */
public class AuthLoginCenter extends BaseRequestCenter {

    /**
     * Volatile, so the double-checked locking in getInstance never hands another thread a
     * reference to a partly built instance.
     */
    private static volatile AuthLoginCenter instance;

    public static AuthLoginCenter getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (AuthLoginCenter.class) {
                if (instance == null) {
                    instance = new AuthLoginCenter();
                }
            }
        }
        return instance;
    }

    /** Sends the encrypted session token; the callback hears reqId back as its action. */
    public void checkPreLoginSession(String reqId, String reqTag, String token, IRequestUICallBack callback) {
        ParamsArrayList body = new ParamsArrayList().addString("token", token);
        execute(reqTag, new MyRequestRunnable(reqId, reqTag, null, body, callback) {
            @Override
            public void run() {
                new CheckPreLoginSession(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    private static class CheckPreLoginSession extends BaseRequest {
        CheckPreLoginSession(IRequestCallBack callBack) {
            super(callBack);
            // The endpoint is joined from the configured server address each time a request object
            // is built.
            mUrl = AppConstant.NetConfig.IP + "/api/auth/checkPreLoginSession";
        }

        @Override
        public void execute(String requestID, Object tag, ParamsArrayList urlParams, ParamsArrayList bodyParams) {
            // Asks for the body as a plain string, leaving any parsing to the callback.
            getStringResponse(requestID, tag, urlParams, bodyParams);
        }
    }
}
