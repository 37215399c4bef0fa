/*
 * Sets up every app-centre test and lets subclasses build its data. Before each test, a new
 * StubServer becomes the app's host, the environment is initialised, a new local database and a
 * reset AppManager stand in for a new user, and the server's chosen-app set and workbench to-do
 * count are emptied. A test then calls serverHolds to load the server's app list, then
 * homeFetchesApps to fill the local table from it. It uses waitFor to drive the main looper and
 * wait for background work. Calling homeFetchesApps before serverHolds would fetch an empty list.
 */
package com.dortefen.mobile.pluginappcenter;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.AppEnvironmentSetting;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.base.dbcenter.db.DaoManager;
import com.dortefen.mobile.pluginappcenter.data.AppManager;
import com.dortefen.mobile.pluginappcenter.data.local.AppsServiceImp;
import com.dortefen.mobile.pluginappcenter.event.AppsFacade;
import com.dortefen.stubserver.StubServer;
import com.dortefen.stubserver.pluginappcenter.AppCenterHandler;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Points the app at the stand-in server, gives each test a fresh user database and an idle app
 * centre, and builds the server's app list.
 */
public abstract class AppCenterTestSupport {

    /**
     * Static so the count carries across test instances: JUnit makes a new instance per test, and
     * each newPhone call must get a database name no earlier call used.
     */
    private static int users;

    protected Application app;
    protected StubServer server;
    private AppsFacade facade;

    @Before
    public void freshAppCentre() {
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start();
        SpHelper.getInstance(app).put(AppConstant.SPConfig.NET_HOST, server.url(), true);
        AppConstant.BuildType = "debug";
        AppEnvironmentSetting.init(app);
        newPhone();
        // Null values mean no chosen apps and no to-do count; a test that needs them sets them
        // after this runs.
        server.store().put(AppCenterHandler.KEY_APP_SET, null);
        server.store().put(AppCenterHandler.KEY_WORKBENCH_TODO, null);
    }

    /** Another user's (or phone's) empty local app table, and an app centre not yet opened. */
    protected void newPhone() {
        // The counter is pre-incremented, so the first database is "appcenter1", then
        // "appcenter2", and so on.
        DaoManager.init(app, "appcenter" + (++users));
        // The old app list is cleared before the model is initialised again, so nothing from the
        // previous user survives.
        AppManager.getInstance().clearApp();
        AppManager.getInstance().initModel();
    }

    /** An app as the server sends it; type 1 is native, any other web. */
    protected static JsonObject app(String id, String alias, String name, String category, int categorySort, int type) {
        JsonObject app = new JsonObject();
        app.addProperty("id", id);
        app.addProperty("alias", alias);
        app.addProperty("name", name);
        app.addProperty("type", type);
        app.addProperty("entranceUrl", "https://apps.example/" + alias);
        app.addProperty("categoryName", category);
        app.addProperty("categorySort", String.valueOf(categorySort));
        app.addProperty("sortId", Integer.parseInt(id));
        app.addProperty("isDisplay", 1);
        return app;
    }

    /**
     * Replaces the server's whole app list. With no arguments the list is an empty array.
     */
    protected void serverHolds(JsonObject... apps) {
        JsonArray list = new JsonArray();
        for (JsonObject app : apps) {
            list.add(app);
        }
        server.store().put(AppCenterHandler.KEY_APPS, list);
    }

    /** The home page's fetch, which fills the local app table before the app centre opens. */
    protected void homeFetchesApps(int shown) {
        facade = new AppsFacade();
        facade.initApps();
        // Waits until the local table holds exactly shown apps. Apps the server marks as not
        // displayed are left out, so shown can be lower than the number served.
        waitFor(() -> new AppsServiceImp().getAllApps().size() == shown);
    }

    protected static void waitFor(BooleanSupplier condition) {
        // The deadline is 30 s, in System.nanoTime units.
        long end = System.nanoTime() + 30_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                fail("timed out");
            }
            // Each round runs the main-looper tasks due within 20 ms of simulated time, then
            // sleeps 10 ms of real time so background threads can make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the loop keeps polling until the condition
                // holds or the deadline passes.
                Thread.currentThread().interrupt();
            }
        }
        // Once the condition holds, 50 ms more of idling lets work posted in response to it
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
