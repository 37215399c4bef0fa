/*
 * Single RouterError that turns a routing error into the request's failure callback, passing the
 * request ID, the numeric code as a string and the message; for example, code 3 becomes "3".
 */
package com.dortefen.mobile.firmim.router;

import com.dortefen.mobile.middle.mis.protocol.router.RouteRequest;
import com.dortefen.mobile.middle.mis.protocol.router.RouterError;

public class MisRouterError extends RouterError {

    private static MisRouterError instance;

    public static MisRouterError getInstance(){
        if (instance == null){
            synchronized (MisRouterError.class){
                if (instance == null){
                    instance = new MisRouterError();
                }
            }
        }
        return instance;
    }

    private MisRouterError(){

    }

    @Override
    public void onError(int code, String message, RouteRequest request) {
        // A request without a callback has no one to report to, so the error is dropped.
        if (request == null || request.getCallBack() == null){
            return;
        }
        request.getCallBack().onFail(request.getRequestID(),String.valueOf(code),message,null);
    }
}
