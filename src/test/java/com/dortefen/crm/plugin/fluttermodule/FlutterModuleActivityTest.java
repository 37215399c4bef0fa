package com.dortefen.crm.plugin.fluttermodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dortefen.androidcomponent.core.ComponentContext;
import com.dortefen.androidcomponent.core.SystemServer;
import com.dortefen.androidcomponent.login.UserStateService;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.MethodCall;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class FlutterModuleActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SystemServer.start(app);
    }

    @After
    public void tearDown() {
        FlutterEngineManager.INSTANCE.destroyAll();
    }

    /**
     * Login (through the app's login service) starts FlutterService, which starts the engines.
     */
    private void login(boolean login) {
        UserStateService userState = (UserStateService) ComponentContext.getService("login");
        if (login) {
            userState.onLogin();
        } else {
            userState.onLogout();
        }
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FlutterService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(FlutterService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void routeOpensTheModulesCachedEngine() {
        login(true);
        FlutterEngine engine = FlutterEngineCache.getInstance().get("roster_list");
        assertTrue(engine.getDartExecutor().isExecutingDart());
        assertEquals("/xfjy", engine.getDartExecutor().sentToDart("flutter/navigation").get(0).arguments);

        Router.build("mis://flutter/main?module=roster_list&route=/detail&id=7").go(app);
        Intent page = shadowOf(app).getNextStartedActivity();
        FlutterModuleActivity entry = Robolectric.buildActivity(FlutterModuleActivity.class, page)
                .setup().get();

        Intent flutter = shadowOf(entry).getNextStartedActivity();
        assertEquals(MyFlutterActivity.class.getName(), flutter.getComponent().getClassName());
        String route = flutter.getStringExtra("customRoute");
        assertTrue(route, route.startsWith("/detail?"));
        Map<?, ?> params = new Gson().fromJson(route.substring("/detail?".length()), Map.class);
        assertEquals("7", params.get("id"));
        assertEquals("roster_list", params.get("module"));
        MethodCall pushed = engine.getDartExecutor().sentToDart("plugins.flutter.mis/navigationChannel").get(0);
        assertEquals("pushRoute", pushed.method);
        assertEquals(route, pushed.arguments);
        assertTrue(entry.isFinishing());

        MyFlutterActivity shown = Robolectric.buildActivity(MyFlutterActivity.class, flutter).setup().get();
        assertSame(engine, shown.getFlutterEngine());
    }

    @Test
    public void unknownModuleOpensNothing() {
        Intent intent = new Intent(app, FlutterModuleActivity.class).putExtra("module", "nope");
        FlutterModuleActivity entry = Robolectric.buildActivity(FlutterModuleActivity.class, intent)
                .setup().get();

        assertNull(shadowOf(entry).getNextStartedActivity());
        assertEquals("不支持的应用", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void logoutClearsTheEngines() {
        login(true);
        assertEquals(5, FlutterEngineManager.INSTANCE.getEngineRegisters().size());
        for (FlutterModuleRegisterEntry module : FlutterEngineManager.INSTANCE.getEngineRegisters()) {
            assertTrue(FlutterEngineCache.getInstance().contains(module.getModuleId()));
        }
        login(false);
        for (FlutterModuleRegisterEntry module : FlutterEngineManager.INSTANCE.getEngineRegisters()) {
            assertFalse(FlutterEngineCache.getInstance().contains(module.getModuleId()));
        }
    }
}
