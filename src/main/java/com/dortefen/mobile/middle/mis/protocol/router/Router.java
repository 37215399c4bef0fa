package com.dortefen.mobile.middle.mis.protocol.router;

import static com.dortefen.mobile.middle.mis.base.route.RouterError.ERROR_CODE_1;
import static com.dortefen.mobile.middle.mis.base.route.RouterError.ERROR_CODE_2;
import static com.dortefen.mobile.middle.mis.base.route.RouterError.ERROR_CODE_3;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.dortefen.mobile.base.common.callback.IRequestCallBack;

/**
 * The protocol router: runs "target/action" requests (from web pages' JS bridge, app links,
 * pushes) on the node its RouteTable holds for the target. A uri goes through the matcher first;
 * a request that can't run goes to routerError with a code of middle.mis.base.route.RouterError:
 * 1 the matcher takes no such uri, 2 the interceptor stopped it, 3 no node for its target. The
 * app sets the root router and the error handler at start.
 */
public class Router {

    public static Router router;
    public static RouterError routerError;

    protected RouteTable routeTable;
    protected IRouteInterceptor interceptor;
    protected IRouteMatcher matcher;

    protected Router() {
    }

    /**
     * The app's router; before the app sets one, a router without nodes, so every request goes
     * to routerError.
     */
    public static Router getRootRouter() {
        return router != null ? router : new Router();
    }

    public Builder build(String uri) {
        return new Builder(uri);
    }

    private void run(Context context, RouteRequest request) {
        if (interceptor != null && interceptor.intercept(request)) {
            error(ERROR_CODE_2, "intercepted", request);
            return;
        }
        IRouteNode node = routeTable == null ? null : routeTable.route(request.getTarget());
        if (node == null) {
            error(ERROR_CODE_3, "no node for " + request.getTarget(), request);
            return;
        }
        node.execute(context, request);
    }

    private static void error(int code, String message, RouteRequest request) {
        if (routerError != null) {
            routerError.onError(code, message, request);
        }
    }

    /**
     * One request: the uri's target, action and query, then what the calls set.
     */
    public class Builder {
        private final String uri;
        private final Bundle extra = new Bundle();
        private String target;
        private String action;
        private String requestID;

        Builder(String uri) {
            this.uri = uri;
        }

        public Builder target(String target) {
            this.target = target;
            return this;
        }

        public Builder action(String action) {
            this.action = action;
            return this;
        }

        public Builder requestID(String requestID) {
            this.requestID = requestID;
            return this;
        }

        public Builder with(String key, String value) {
            extra.putString(key, value);
            return this;
        }

        public Builder with(Bundle bundle) {
            if (bundle != null) {
                extra.putAll(bundle);
            }
            return this;
        }

        public void go(Context context) {
            go(context, null);
        }

        public void go(Context context, IRequestCallBack callBack) {
            RouteRequest request;
            if (TextUtils.isEmpty(uri)) {
                request = new RouteRequest();
            } else {
                request = matcher == null ? null : matcher.match(uri);
                if (request == null) {
                    request = new RouteRequest().setUri(uri).setRequestID(requestID);
                    request.setCallback(callBack);
                    error(ERROR_CODE_1, "no match for " + uri, request);
                    return;
                }
            }
            if (target != null) {
                request.setTarget(target);
            }
            if (action != null) {
                request.setAction(action);
            }
            if (requestID != null) {
                request.setRequestID(requestID);
            }
            if (request.getExtra() == null) {
                request.setExtra(new Bundle());
            }
            request.getExtra().putAll(extra);
            request.setCallback(callBack);
            run(context, request);
        }
    }
}
