package com.dortefen.mobile.middle.mis.protocol.router;

import java.util.Map;

/**
 * The nodes of a Router, by target.
 */
public abstract class RouteTable {

    protected Map<String, IRouteNode> routeNodes;

    public IRouteNode route(String key) {
        return routeNodes == null || key == null ? null : routeNodes.get(key);
    }
}
