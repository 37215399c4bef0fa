package com.dortefen.mobile.middle.mis.protocol.router;

public interface IRouteMatcher {

    /**
     * The request for a uri, or null when the uri is not one this router runs.
     */
    RouteRequest match(String uri);
}
