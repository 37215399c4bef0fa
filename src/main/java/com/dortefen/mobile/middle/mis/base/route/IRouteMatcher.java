/*
 * Turns a URI string into the RouteRequest it describes.
 */
package com.dortefen.mobile.middle.mis.base.route;

public interface IRouteMatcher {

    RouteRequest match(String uri);

}
