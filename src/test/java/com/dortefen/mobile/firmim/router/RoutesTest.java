/*
 * Runs the start's router set-up, then walks Warehouse.pageRoutes. Each entry whose class is an
 * Activity is opened with Router.build(route).go(app), and must start exactly that class through
 * an intent the package manager resolves, that is, one the manifest declares. Failing routes are
 * collected, so a single assertion lists all of them, and at least 40 pages must be seen, so an
 * empty or half-filled table cannot pass. An unknown route is then sent through the page router,
 * which must report NOT_FOUND and start nothing. The same route through the protocol router must
 * call onFail with ERROR_CODE_3.
 */
package com.dortefen.mobile.firmim.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.firmim.logic.initialization.AllProcessAppLifecycleCallback;
import com.dortefen.mobile.middle.mis.base.route.RouteStatus;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.middle.mis.base.route.RouterError;
import com.dortefen.mobile.middle.mis.base.route.Warehouse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * After the start's router set-up, every page the route tables hold opens by its route, and
 * an unknown route gets the router's error, from the page router and from the protocol router.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class RoutesTest {

    @Test
    public void everyRoutedPageOpensAndAnUnknownRouteGetsTheError() {
        Application app = RuntimeEnvironment.getApplication();
        new AllProcessAppLifecycleCallback().onAppCreateWithUI(app, "com.dortefen.mismobile");

        List<String> notOpened = new ArrayList<>();
        int pages = 0;
        for (Map.Entry<String, Class<?>> route : Warehouse.pageRoutes.entrySet()) {
            // Only entries whose class is an Activity are checked, since only those are started
            // with startActivity.
            if (!Activity.class.isAssignableFrom(route.getValue())) {
                continue;
            }
            pages++;
            Router.build(route.getKey()).go(app);
            // getNextStartedActivity removes the start it returns, so a route that starts nothing
            // reads null here, not an earlier route's intent.
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started == null || !route.getValue().getName().equals(started.getComponent().getClassName())
                    || app.getPackageManager().resolveActivity(started, 0) == null) {
                // Each failure records the route, the class it should open, and the intent
                // actually started (or null), for diagnosis.
                notOpened.add(route.getKey() + " -> " + route.getValue().getName() + " " + started);
            }
        }
        assertTrue("pages routed: " + pages, pages >= 40);
        assertEquals("routes whose page did not open", new ArrayList<String>(), notOpened);

        List<RouteStatus> statuses = new ArrayList<>();
        Router.build("mis://nosuch/page").go(app, (status, uri, message) -> statuses.add(status));
        assertEquals(RouteStatus.NOT_FOUND, statuses.get(0));
        // Null here confirms the unknown route started no activity.
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        List<String> codes = new ArrayList<>();
        com.dortefen.mobile.middle.mis.protocol.router.Router.getRootRouter()
                .build("mis://nosuch/act").go(app, new IRequestCallBack() {
                    @Override
                    public void onSuccess(String requestID, Object result, HashMap<String, Object> extra) {
                        codes.add("ok");
                    }

                    @Override
                    public void onFail(String requestID, String errorCode, String errorMsg, HashMap<String, Object> extra) {
                        codes.add(errorCode);
                    }
                });
        // The protocol router's static router field is set once the call returns.
        assertNotNull(com.dortefen.mobile.middle.mis.protocol.router.Router.router);
        // onFail receives the error code as a String, so it is compared with String.valueOf of the
        // constant.
        assertEquals(String.valueOf(RouterError.ERROR_CODE_3), codes.get(0));
    }
}
