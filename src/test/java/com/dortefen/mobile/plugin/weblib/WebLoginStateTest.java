/*
 * Checks what the web plugin does at app start, login and logout under Robolectric. Before each
 * test, the app's host is pointed at a fresh StubServer and the server is given a one-host white
 * list. Privacy authorisation is stored, and only then do the system server and the components
 * start. The tests then follow the intents the start and the logout put on the shadow application.
 * They also poll the "mis_security" preferences for the white list that login saves, and check
 * that an empty list from the server saves nothing.
 */
package com.dortefen.mobile.plugin.weblib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.webkit.CookieManager;

import com.dortefen.androidcomponent.core.ComponentContext;
import com.dortefen.androidcomponent.core.SystemServer;
import com.dortefen.androidcomponent.login.UserStateService;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.AppEnvironmentSetting;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.plugin.weblib.service.ToolProcessService;
import com.dortefen.stubserver.StubServer;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The web plugin's lifecycle delegate and login-state delegate as the app's component
 * start registers them, and the tools-process service they start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class WebLoginStateTest {

    private Application app;
    private StubServer server;

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        // Each test gets its own server, so the host stored next differs from test to test.
        server = StubServer.start();
        // The host and the build type are set before the environment is initialised and before any
        // component starts, so they are already in place when those calls run.
        SpHelper.getInstance(app).put(AppConstant.SPConfig.NET_HOST, server.url(), true);
        // BuildType is a static field, so this value stays set for every later test in the same
        // JVM.
        AppConstant.BuildType = "debug";
        AppEnvironmentSetting.init(app);
        JsonArray hosts = new JsonArray();
        hosts.add("Docs.Corp.Example");
        // The host is mixed case on purpose: the saved list is checked in lower case.
        server.store().put("weblib/whitelist", hosts);
        SpHelper.getInstance(app).put("privacy_auth", true, true);
        SystemServer.start(app);
        ComponentContext.onAppCreate(app);
    }

    /**
     * Returns null until something has saved a white list, which is what the polling loops and the
     * empty-list test rely on.
     */
    private String savedWhiteList() throws Exception {
        return SpHelper.getInstance(app).getSP("mis_security", Context.MODE_PRIVATE).getString("white_list", null);
    }

    @Test
    public void appStartRunsToolsServiceAndLoginFetchesWhiteList() throws Exception {
        // getNextStartedService removes each intent it returns, so the loop walks the started
        // services in order. If ToolProcessService was never started, started ends as null and the
        // assertion below fails with a NullPointerException.
        Intent started = shadowOf(app).getNextStartedService();
        // the app's start may start its keep-alive service first
        while (started != null && !ToolProcessService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertEquals(ToolProcessService.class.getName(), started.getComponent().getClassName());

        ((UserStateService) ComponentContext.getService(ComponentContext.LOGIN_SERVICE)).onLogin();
        // Login fetches and saves the list off the test thread, so this polls every 20 ms for up
        // to 30 s. On timeout the value is still null and the next assertion fails.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end && savedWhiteList() == null; ) {
            Thread.sleep(20);
        }
        // The single host "Docs.Corp.Example" is saved lower-cased and wrapped in commas on both
        // sides.
        assertEquals(",docs.corp.example,", savedWhiteList());
    }

    @Test
    public void logoutClearsWebCookiesInToolsProcess() {
        String url = server.url() + "/web/index.html";
        CookieManager.getInstance().setCookie(url, "sid=abc");
        // Clearing the started services first makes the next one read the intent the logout
        // starts.
        shadowOf(app).clearStartedServices();

        ((UserStateService) ComponentContext.getService(ComponentContext.LOGIN_SERVICE)).onLogout();
        Intent logout = shadowOf(app).getNextStartedService();
        assertTrue(logout.getBooleanExtra("logout", false));
        // Runs that intent through a real service instance: start flags 0 and start id 1 deliver
        // it to onStartCommand.
        Robolectric.buildService(ToolProcessService.class, logout).create().startCommand(0, 1);

        assertNull(CookieManager.getInstance().getCookie(url));
    }

    @Test
    public void emptyWhiteListKeepsTheStoredOne() throws Exception {
        server.store().put("weblib/whitelist", new JsonArray());
        SpHelper.getInstance(app).put("sec", "signed-in", true);
        // The service is only created, never given a start command, yet the test expects the
        // white-list request to reach the server.
        Robolectric.buildService(ToolProcessService.class).create();
        // Waits up to 30 s until the server has logged a request on the white-list path.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end && server.store().received().stream()
                .noneMatch(r -> r.path.equals("/api/domains/action/whitelist")); ) {
            Thread.sleep(20);
        }
        // After the request arrives, a further 100 ms gives the empty response time to be handled
        // before checking that nothing was saved.
        Thread.sleep(100);
        assertNull(savedWhiteList());
    }
}
