/*
 * A mutable holder that Router.Builder fills. A matched request comes from the matcher; the
 * builder's non-null target, action and requestID then replace its own, and its extras and
 * callback are added before the router looks up the node. Setters other than setCallback return
 * this so calls chain. extra starts null, and Builder.go supplies a Bundle when it is missing.
 */
package com.dortefen.mobile.middle.mis.protocol.router;

import android.os.Bundle;

import com.dortefen.mobile.base.common.callback.IRequestCallBack;

/**
 * A request of the protocol Router: target (the node), action, the parameters as extras, and the
 * caller's callback, answered with the request id.
 */
public class RouteRequest {

    private String uri;
    /**
     * RouteTable.route looks this key up; a null target finds no node and gives error 3.
     */
    private String target;
    private String action;
    private String requestID;
    private Bundle extra;
    private IRequestCallBack callBack;

    public String getUri() {
        return uri;
    }

    public RouteRequest setUri(String uri) {
        this.uri = uri;
        return this;
    }

    public String getTarget() {
        return target;
    }

    public RouteRequest setTarget(String target) {
        this.target = target;
        return this;
    }

    public String getAction() {
        return action;
    }

    public RouteRequest setAction(String action) {
        this.action = action;
        return this;
    }

    public String getRequestID() {
        return requestID;
    }

    public RouteRequest setRequestID(String requestID) {
        this.requestID = requestID;
        return this;
    }

    public Bundle getExtra() {
        return extra;
    }

    public RouteRequest setExtra(Bundle extra) {
        this.extra = extra;
        return this;
    }

    public IRequestCallBack getCallBack() {
        return callBack;
    }

    public void setCallback(IRequestCallBack callBack) {
        this.callBack = callBack;
    }
}
