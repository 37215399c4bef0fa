package com.dortefen.mobile.middle.mis.protocol.router;

/**
 * Base of the nodes that a RouteTable holds.
 */
public abstract class RouteNode implements IRouteNode {
}
