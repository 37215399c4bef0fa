/*
 * Drives the root router with a test router installed in its static slots, and records what
 * reaches a route node and what reaches the error handler. The test router turns only mis uris
 * into requests: the host becomes the target, the path without its leading slash becomes the
 * action, and the query parameters become the extras. The error handler forwards each error to the
 * request's callback as requestID:code. Each test must call install before routing, and tearDown
 * clears both static slots afterwards so no test sees another's router.
 */
package com.dortefen.mobile.middle.mis.protocol.router;

import static com.dortefen.mobile.middle.mis.base.route.RouterError.ERROR_CODE_1;
import static com.dortefen.mobile.middle.mis.base.route.RouterError.ERROR_CODE_2;
import static com.dortefen.mobile.middle.mis.base.route.RouterError.ERROR_CODE_3;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Bundle;

import com.dortefen.mobile.base.common.callback.IRequestCallBack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProtocolRouterTest {

    /**
     * Requests that reached the apps node, in arrival order.
     */
    private final List<RouteRequest> executed = new ArrayList<>();
    /**
     * Each onFail as requestID:code, filled through the error handler that install sets.
     */
    private final List<String> failures = new ArrayList<>();

    /**
     * A router like the app's: "mis"/"meishi" uris give target = host and action = path, nodes by
     * target, an interceptor that stops "blocked" actions, errors answered on the callback.
     */
    private class TestRouter extends Router {
        TestRouter() {
            // The anonymous subclass's initializer fills routeNodes, so the table knows only the
            // apps target; any other host has no node.
            routeTable = new RouteTable() {
                {
                    routeNodes = new HashMap<>();
                    routeNodes.put("apps", new RouteNode() {
                        @Override
                        public void execute(Context context, RouteRequest request) {
                            executed.add(request);
                        }
                    });
                }
            };
            interceptor = request -> "blocked".equals(request.getAction());
            matcher = uri -> {
                android.net.Uri u = android.net.Uri.parse(uri);
                // A scheme other than mis makes the matcher return null, and so does the empty
                // uri, whose scheme is null.
                if (!"mis".equals(u.getScheme())) {
                    return null;
                }
                Bundle extra = new Bundle();
                for (String name : u.getQueryParameterNames()) {
                    extra.putString(name, u.getQueryParameter(name));
                }
                return new RouteRequest().setUri(uri).setTarget(u.getHost())
                        .setAction(u.getPath().substring(1)).setExtra(extra);
            };
        }
    }

    private final IRequestCallBack callBack = new IRequestCallBack() {
        @Override
        public void onSuccess(String requestID, Object data, HashMap extra) {
        }

        @Override
        public void onFail(String requestID, String code, String message, HashMap extra) {
            failures.add(requestID + ":" + code);
        }
    };

    private void install() {
        Router.router = new TestRouter();
        Router.routerError = new RouterError() {
            @Override
            public void onError(int code, String message, RouteRequest request) {
                // The int code is turned into a string, so each failure entry reads the request
                // ID, a colon and the code, as the assertions build them.
                request.getCallBack().onFail(request.getRequestID(), String.valueOf(code), message, null);
            }
        };
    }

    @After
    public void tearDown() {
        // Both fields are static, so leaving them set would carry this test router and handler
        // into other tests.
        Router.router = null;
        Router.routerError = null;
    }

    @Test
    public void requestRunsOnTheNodeOfItsTarget() {
        install();
        Context context = RuntimeEnvironment.getApplication();
        // The uri's query parameter and the extra added through with are both expected in the same
        // request's extras.
        Router.getRootRouter().build("mis://apps/open?id=9").with("k", "v").go(context, callBack);
        // The empty uri gets no match from the matcher, yet the target and action set on the
        // builder are expected to carry the request to the apps node, here without a callback.
        Router.getRootRouter().build("").target("apps").action("share").requestID("r1")
                .with("JsRequestData", "{}").go(context);

        assertEquals(2, executed.size());
        assertEquals("open", executed.get(0).getAction());
        assertEquals("9", executed.get(0).getExtra().getString("id"));
        assertEquals("v", executed.get(0).getExtra().getString("k"));
        assertEquals("r1", executed.get(1).getRequestID());
        assertEquals("{}", executed.get(1).getExtra().getString("JsRequestData"));
        assertEquals(List.of(), failures);
    }

    @Test
    public void unmatchedUnknownOrInterceptedRequestsGoToTheError() {
        install();
        Context context = RuntimeEnvironment.getApplication();
        // Expects three failures, one per cause: the http uri fails matching, the im host finds no
        // node, and the blocked action is stopped by the interceptor. Each is reported with its
        // own code, and none runs on a node.
        Router.getRootRouter().build("http://x/y").requestID("a").go(context, callBack);
        Router.getRootRouter().build("mis://im/chat").requestID("b").go(context, callBack);
        Router.getRootRouter().build("mis://apps/blocked").requestID("c").go(context, callBack);

        assertEquals(List.of("a:" + ERROR_CODE_1, "b:" + ERROR_CODE_3, "c:" + ERROR_CODE_2), failures);
        assertEquals(List.of(), executed);
    }
}
