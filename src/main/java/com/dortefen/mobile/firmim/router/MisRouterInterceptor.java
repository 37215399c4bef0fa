/*
 * Route interceptor that returns false for every request, without reading it.
 */
package com.dortefen.mobile.firmim.router;

import com.dortefen.mobile.middle.mis.protocol.router.IRouteInterceptor;
import com.dortefen.mobile.middle.mis.protocol.router.RouteRequest;

public class MisRouterInterceptor implements IRouteInterceptor {
    @Override
    public boolean intercept(RouteRequest routeRequest) {
        return false;
    }
}
