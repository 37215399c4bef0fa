package com.dortefen.mobile.middle.mis.protocol.router;

/**
 * Told by Router of a request that it can't run, with one of the codes of
 * middle.mis.base.route.RouterError; the app's subclass answers the request's callback.
 */
public class RouterError {

    protected RouterError() {
    }

    public void onError(int code, String message, RouteRequest request) {
    }
}
