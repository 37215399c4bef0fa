package com.dortefen.mobile.middle.mis.protocol.router;

/**
 * Told by Router of a request that it can't run; the app's subclass answers the request's
 * callback.
 */
public class RouterError {
    /**
     * The uri is not one the matcher takes.
     */
    public static final int ERROR_CODE_NO_MATCH = 0XFF000001;
    /**
     * The interceptor stopped the request.
     */
    public static final int ERROR_CODE_INTERCEPTED = 0XFF000002;
    /**
     * No node is registered for the request's target.
     */
    public static final int ERROR_CODE_NO_NODE = 0XFF000003;

    protected RouterError() {
    }

    public void onError(int code, String message, RouteRequest request) {
    }
}
