/*
 * Interceptor outcome: continue with the request, or stop it with a message.
 */
package com.dortefen.mobile.middle.mis.base.route;

public interface InterceptorCallback {

    void onContinue(RouteRequest routeRequest);

    void onIntercept(RouteRequest routeRequest, String message);

}
