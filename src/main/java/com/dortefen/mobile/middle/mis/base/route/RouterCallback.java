/*
 * Reports a route's final status, URI and message; serializable like RouteRequest.
 */
package com.dortefen.mobile.middle.mis.base.route;

import android.net.Uri;

import java.io.Serializable;

public interface RouterCallback extends Serializable {

    void callback(RouteStatus routeStatus, Uri uri, String message);

}
