package com.dortefen.mobile.middle.mis.base.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    public static class TargetActivity extends Activity {
    }

    public static class CountingService implements IProvider {
        static int inits;

        @Override
        public void init() {
            inits++;
        }
    }

    /**
     * Stops every request whose extras carry "blocked".
     */
    public static class BlockingInterceptor implements IInterceptor {
        @Override
        public boolean matched(RouteRequest routeRequest) {
            return routeRequest.getExtra().containsKey("blocked");
        }

        @Override
        public void process(RouteRequest routeRequest, InterceptorCallback callback) {
            callback.onIntercept(routeRequest, "blocked");
        }
    }

    private final List<RouteStatus> statuses = new ArrayList<>();
    private final RouterCallback callback = (status, uri, message) -> statuses.add(status);
    private Activity source;

    @Before
    public void setUp() {
        Warehouse.serviceRoutes.put("mis://test/page#push", TargetActivity.class);
        Warehouse.serviceRoutes.put("/test/service", CountingService.class);
        Warehouse.interceptorRoutes.put(1, BlockingInterceptor.class);
        Router.init(RuntimeEnvironment.getApplication());
        source = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        Warehouse.serviceRoutes.clear();
        Warehouse.clearAll();
        Router.init(null);
    }

    @Test
    public void routeOfTheAppsTablesStartsItsPage() {
        Router.build("mis://apm/config?from=me").go(source, callback);

        Intent started = shadowOf(source).getNextStartedActivity();
        assertEquals("com.dortefen.mobile.lib.apm.SetttingActivity",
                started.getComponent().getClassName());
        assertEquals("me", started.getStringExtra("from"));
        assertEquals(List.of(RouteStatus.SUCCED), statuses);
    }

    @Test
    public void routeStartsItsActivityWithQueryAndExtras() {
        Router.build("mis://test/page?targetId=7#push").with("count", 3).with("flag", true)
                .go(source, callback);

        Intent started = shadowOf(source).getNextStartedActivity();
        assertEquals(TargetActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("7", started.getStringExtra("targetId"));
        assertEquals(3, started.getIntExtra("count", 0));
        assertTrue(started.getBooleanExtra("flag", false));
        assertEquals(List.of(RouteStatus.SUCCED), statuses);
    }

    @Test
    public void requestCodeStartsForResultAndAppContextGetsNewTask() {
        Router.build("mis://test/page#push").requestCode(258).go(source);
        assertEquals(258, shadowOf(source).getNextStartedActivityForResult().requestCode);

        Router.build("mis://test/page#push").go(RuntimeEnvironment.getApplication());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void detachedFragmentRoutesThroughTheAppContextInANewTask() {
        Router.build("mis://test/page#push").go(new androidx.fragment.app.Fragment(), callback);

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(List.of(RouteStatus.SUCCED), statuses);
    }

    @Test
    public void unknownRouteStartsNothingAndReportsNotFound() {
        Router.build("mis://test/page").go(source, callback);
        Object service = Router.build("/test/none").callback(callback).navigation(source);

        assertNull(shadowOf(source).getNextStartedActivity());
        assertNull(service);
        assertEquals(List.of(RouteStatus.NOT_FOUND, RouteStatus.NOT_FOUND), statuses);
    }

    @Test
    public void interceptorStopsARouteUnlessGreenChannel() {
        Router.build("mis://test/page#push").with("blocked", "1").go(source, callback);
        assertNull(shadowOf(source).getNextStartedActivity());

        Router.build("mis://test/page#push").with("blocked", "1").greenChannel().go(source, callback);
        assertEquals(TargetActivity.class.getName(),
                shadowOf(source).getNextStartedActivity().getComponent().getClassName());
        assertEquals(List.of(RouteStatus.INTERCEPT, RouteStatus.SUCCED), statuses);
    }

    @Test
    public void dumpInterceptorsRunFirstAndAreCleared() {
        List<DumpInterceptor> dumps = new ArrayList<>();
        dumps.add(new DumpInterceptor() {
            @Override
            public boolean matched(RouteRequest routeRequest) {
                return true;
            }

            @Override
            public void process(RouteRequest routeRequest, InterceptorCallback callback) {
                routeRequest.getExtra().putString("seen", "yes");
                callback.onContinue(routeRequest);
            }
        });
        Router.build("mis://test/page#push").addDumpInterceptors(dumps).go(source);

        assertEquals("yes", shadowOf(source).getNextStartedActivity().getStringExtra("seen"));
        assertTrue(dumps.isEmpty());
    }

    @Test
    public void servicesOfTheAppsTablesAnswerTheirInterfaces() {
        Object logout = Router.build("/mis/logoutService").navigation(source);
        Object user = Router.build("/mis/login/state/user").navigation(source);

        assertTrue(logout instanceof com.dortefen.mobile.router_base.login.ILogoutService);
        assertTrue(user instanceof com.dortefen.mobile.router_base.login.IMisUserManager);
        assertNull(shadowOf(source).getNextStartedActivity());
    }

    @Test
    public void serviceRouteAnswersANewInitialisedInstance() {
        CountingService.inits = 0;
        CountingService first = Router.build("/test/service").navigation(source);
        CountingService second = (CountingService) Router.build("/test/service").navigation(null);

        assertNotSame(first, second);
        assertEquals(2, CountingService.inits);
    }
}
