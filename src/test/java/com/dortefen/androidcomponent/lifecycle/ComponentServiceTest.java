/*
 * Checks the component lifecycle start on a BaseApplication. SystemServer.start and
 * ComponentContext.onAppCreate must call onAppCreate only on the registered
 * ComponentLifeCycleDelegate classes whose ProcessAnnotation names this process, higher level
 * first. The Recording subclasses append their simple names to the static calls list, so the
 * list's order is the call order. The test also checks the login service type and a WmdaCallback
 * log line.
 */
package com.dortefen.androidcomponent.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Configuration;

import com.dortefen.androidcomponent.core.ComponentContext;
import com.dortefen.androidcomponent.core.ProcessAnnotation;
import com.dortefen.androidcomponent.core.SystemServer;
import com.dortefen.androidcomponent.login.UserStateService;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.Log4Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ComponentServiceTest {

    /**
     * The test never creates the delegates, so they report through this static list; nothing
     * clears it, and the expected string counts on only this test adding to it.
     */
    static final List<String> calls = new ArrayList<>();

    /**
     * The app's start: the lifecycle service finds the registered delegates of this process and
     * calls them by level; the WMDA delegate initialises analytics.
     */
    @Test
    public void appStartCallsTheDelegatesOfThisProcessInLevelOrder() {
        Application app = RuntimeEnvironment.getApplication();
        // a debug build: firmim's start delegate keeps the logs open only then
        ((BaseApplication) app).setCanDebug(true);
        // With logging opened, the WmdaCallback line checked below reaches ShadowLog.
        Log4Utils.openAll();
        SystemServer.start(app);
        ComponentContext.onAppCreate(app);

        // High (LEVEL_HEIGHT) comes before Low; OtherProcess, listed only for the push-service
        // process, and Unannotated, which has no annotation, must not appear.
        assertEquals("[High, Low]", calls.toString());
        assertTrue(ComponentContext.getService(ComponentContext.LOGIN_SERVICE) instanceof UserStateService);
        boolean wmdaStarted = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WmdaCallback")) {
            // Any single line under the tag that starts with this text is enough, since the flag
            // is ORed over all of them.
            wmdaStarted |= item.msg.startsWith("init appId=local");
        }
        assertTrue(wmdaStarted);
    }

    /**
     * getKey and getTag both return the simple class name, so the recorded names are exactly those
     * in the expected string.
     */
    public abstract static class Recording implements ComponentLifeCycleDelegate {
        public String getKey() { return getTag(); }
        public String getTag() { return getClass().getSimpleName(); }
        public void onAppCreate(Application application, String processName) { calls.add(getTag()); }
        public void onDelayInit(Application application, String processName) { }
        public void onTerminate(Application application, String processName) { }
        public void onLowMemory(Application application, String processName) { }
        public void onTrimMemory(Application application, String processName, int level) { }
        public void onConfigurationChanged(Application application, String processName, Configuration c) { }
    }

    @ProcessAnnotation(processName = "com.dortefen.mismobile")
    public static class Low extends Recording {
        public int getLevel() { return LEVEL_LOW; }
    }

    /**
     * Listed for two processes, one of them the main one, so it also runs in this process.
     */
    @ProcessAnnotation(processName = {"com.dortefen.mismobile:pushservice", "com.dortefen.mismobile"})
    public static class High extends Recording {
        public int getLevel() { return LEVEL_HEIGHT; }
    }

    @ProcessAnnotation(processName = "com.dortefen.mismobile:pushservice")
    public static class OtherProcess extends Recording {
        public int getLevel() { return LEVEL_MIDDLE; }
    }

    public static class Unannotated extends Recording {
        public int getLevel() { return LEVEL_MIDDLE; }
    }
}
