package com.dortefen.mobile.middle.mis.protocol.router;

import android.content.Context;

/**
 * Runs the requests whose target (the uri's host) it is registered under in a RouteTable.
 */
public interface IRouteNode {

    void execute(Context context, RouteRequest request);
}
