/*
 * A single check that decides whether a RouteRequest is intercepted.
 */
package com.dortefen.mobile.middle.mis.base.route;

public interface IRouteInterceptor {

    boolean intercept(RouteRequest routeRequest);
}
