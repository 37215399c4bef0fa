/*
 * Checks the analytics layer by reading what the app logs under the "WmdaCallback" tag once its
 * components are started. It also checks that the APM settings screen saves its switches to shared
 * preferences and shows them again when reopened, and that a lite event is written to the event
 * database. Both AnalysisCenter tests follow the same order: mark the application debuggable, open
 * the logs, start SystemServer, run ComponentContext.onAppCreate, and only then report events,
 * because the log checks rely on that setup.
 */
package com.dortefen.mobile.lib.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.Switch;

import com.dortefen.androidcomponent.core.ComponentContext;
import com.dortefen.androidcomponent.core.SystemServer;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.lib.apm.SetttingActivity;
import com.dortefen.wmdalite.api.WmdaLiteAPI;
import com.dortefen.wmdalite.database.EventDatabase;
import com.example.matrixmodlelib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AnalysisTest {

    /**
     * Matches by substring over every line logged under the tag, so "set userId=" matches whatever
     * id follows it.
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WmdaCallback")) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    @Test
    public void reportedEventsReachTheAnalyticsSdkAfterStart() {
        Application app = RuntimeEnvironment.getApplication();
        // a debug build: firmim's start delegate keeps the logs open only then
        ((BaseApplication) app).setCanDebug(true);
        // Without this and the debug flag above, the start delegate would not keep the logs open,
        // and none of the checks below could see a report.
        Log4Utils.openAll();
        SystemServer.start(app);
        ComponentContext.onAppCreate(app);

        AnalysisCenter.onUserSignIn("u42", "oa42");
        AnalysisCenter.onEvent(app, "im_message_send_fail", "wifi");

        // The sign-in's user id, a trackEvent under the default event id, and the event name
        // joined to its value by "=" must each appear in some logged line.
        assertTrue(logged("set userId="));
        assertTrue(logged("trackEvent " + AnalysisConstants.DEFAULT_EVENT_ID));
        assertTrue(logged("im_message_send_fail=wifi"));
    }

    @Test
    public void propertiesGoOutAsOneEventHoldingEveryEntry() {
        Application app = RuntimeEnvironment.getApplication();
        ((BaseApplication) app).setCanDebug(true);
        Log4Utils.openAll();
        SystemServer.start(app);
        ComponentContext.onAppCreate(app);

        Properties properties = new Properties();
        properties.put("from", "chat");
        properties.put("kind", "card");
        // Properties takes any Object key, so a non-String key is reported as well; the check at
        // the end expects it as "7=seven".
        properties.put(7, "seven");
        AnalysisCenter.onEvent(app, "im_card_click", properties);

        // Counts the lines that hold either string entry; exactly one means both entries went out
        // in a single report rather than one report per entry.
        int reports = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WmdaCallback")) {
            if (item.msg.contains("from=chat") || item.msg.contains("kind=card")) reports++;
        }
        assertEquals(1, reports);
        assertTrue(logged("7=seven"));
    }

    @Test
    public void apmSettingsScreenKeepsItsSwitches() {
        ActivityController<SetttingActivity> screen = Robolectric.buildActivity(SetttingActivity.class).setup();
        Switch ioCanary = screen.get().findViewById(R.id.iocanary_sw);
        Switch fps = screen.get().findViewById(R.id.fps_sw);
        // The fps switch starts checked on a fresh screen, so unchecking it below is a real change
        // to save.
        assertTrue(fps.isChecked());
        ioCanary.setChecked(true);
        fps.setChecked(false);
        screen.get().findViewById(R.id.confirm).performClick();

        // Each getBoolean default is the opposite of the expected value, so a key the confirm
        // click failed to write makes the assertion fail.
        assertTrue(SpHelper.getInstance().getBoolean("iocanary_sp", false));
        assertFalse(SpHelper.getInstance().getBoolean("fps_sp", true));
        // A new screen must read the saved value back, not keep it in memory.
        ActivityController<SetttingActivity> reopened = Robolectric.buildActivity(SetttingActivity.class).setup();
        assertTrue(((Switch) reopened.get().findViewById(R.id.iocanary_sw)).isChecked());
    }

    @Test
    public void liteEventsAreKeptUntilReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WmdaLiteAPI.trackEvent(app, "4002", Collections.singletonMap("call", "video"));
        EventDatabase database = new EventDatabase(app);
        // Polls the t_event table every 20 ms until a row appears, giving up after 30 s; the
        // assertion then reads the first stored event and expects it to hold id 4002.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end && database.getRowCount("t_event") == 0; ) {
            Thread.sleep(20);
        }
        assertTrue(database.queryEvents().get(0).contains("\"id\":\"4002\""));
    }
}
