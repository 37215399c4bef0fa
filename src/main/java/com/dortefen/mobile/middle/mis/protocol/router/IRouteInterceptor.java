package com.dortefen.mobile.middle.mis.protocol.router;

public interface IRouteInterceptor {

    /**
     * True stops the request before it reaches its node.
     */
    boolean intercept(RouteRequest routeRequest);
}
