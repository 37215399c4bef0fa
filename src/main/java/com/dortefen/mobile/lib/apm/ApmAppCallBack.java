/*
 * Sets up Matrix performance monitoring when the app is created through the background path; the
 * UI path does nothing. init reads five on/off flags that SetttingActivity saves through SpHelper.
 * It registers plugins on a Matrix builder with ApmPluginListener as the listener, calls
 * Matrix.init, and only then starts each plugin whose flag is true. The resource, IO and
 * web-monitor plugins are always registered, but the trace plugin is registered only when the
 * splashTrace metadata is non-empty. Flags are read once per init, so a change saved in the
 * settings screen applies the next time init runs.
 */
package com.dortefen.mobile.lib.apm;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.tencent.matrix.Matrix;
import com.tencent.matrix.iocanary.IOCanaryPlugin;
import com.tencent.matrix.iocanary.config.IOConfig;
import com.tencent.matrix.plugin.Plugin;
import com.tencent.matrix.resource.ResourcePlugin;
import com.tencent.matrix.resource.config.ResourceConfig;
import com.tencent.matrix.trace.TracePlugin;
import com.tencent.matrix.trace.config.TraceConfig;
import com.dortefen.androidcomponent.core.ProcessAnnotation;
import com.dortefen.androidcomponent.lifecycle.ComponentAppLifeCycle;
import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.lib.analysis.Utils;
import com.dortefen.mobile.lib.apm.webview.WebMonitorPlugin;

@ProcessAnnotation(processName = {"com.dortefen.mismobile", "com.dortefen.mismobile:tools"})
public class ApmAppCallBack extends ComponentAppLifeCycle {
    String TAG = "ApmAppCallBack";

    @Override
    public void onAppCreateWithUI(Application application, String productFlavor) {

    }

    // Reads one saved boolean and logs the key with its value. defaultEnable applies only when the
    // key has never been saved.
    private boolean getNatureLogEnable(Context context, String key, boolean defaultEnable) {
        boolean isEnable = SpHelper.getInstance(context).getBoolean(key, defaultEnable);
        String logInfo = "key " + key + "  isEnable  " + isEnable;
        Log4Utils.i(TAG, logInfo);
        return isEnable;
    }

    @Override
    public void onAppCreateWithBack(Application application, String productFlavor) {

        init(application);
    }

    public void init(Application application) {
        DynamicConfigImpl dynamicConfig = new DynamicConfigImpl();

        boolean fpsEnable = getNatureLogEnable(application, "fps_sp", false);
        // The key spelling "trance_sp" must match what SetttingActivity writes, otherwise this
        // flag always falls back to its default.
        boolean traceEnable = getNatureLogEnable(application, "trance_sp", false);

        boolean iocanaryEnable = getNatureLogEnable(application, "iocanary_sp", false);
        boolean resourceEnable = getNatureLogEnable(application, "resource_sp", false);
        // When nothing is saved, only web monitoring defaults to on.
        boolean webMonitorEnable = getNatureLogEnable(application, "web_monitor_sp", true);

        Matrix.Builder builder = new Matrix.Builder(application); // build matrix
        builder.pluginListener(new ApmPluginListener(application)); // add general pluginListener
        TracePlugin tracePlugin = null;

        String splashStr = Utils.getMetaWmda(application, "splashTrace");

        // The trace plugin needs the splash activity names. Without that metadata it is neither
        // built nor registered, and tracePlugin stays null, which the check after Matrix.init
        // depends on.
        if (!TextUtils.isEmpty(splashStr)) {
            // The single traceEnable flag switches on slow-method, ANR and startup tracing
            // together, while fpsEnable controls only FPS.
            TraceConfig traceConfig = new TraceConfig.Builder()
                    .dynamicConfig(dynamicConfig)
                    .enableFPS(fpsEnable)
                    .enableEvilMethodTrace(traceEnable)
                    .enableAnrTrace(traceEnable)
                    .enableStartup(traceEnable)
                    .splashActivities(splashStr)
                    .isDebug(true)
                    .isDevEnv(false)
                    .build();
            tracePlugin = new TracePlugin(traceConfig);
            builder.plugin(tracePlugin);
        }
        ResourceConfig.DumpMode mode = ResourceConfig.DumpMode.AUTO_DUMP;
        ResourceConfig resourceConfig = new ResourceConfig.Builder()
                .dynamicConfig(dynamicConfig)
                .setAutoDumpHprofMode(mode)
                .setDetectDebuger(false)
                .build();

        ResourcePlugin resourcePlugin = new ResourcePlugin(resourceConfig);

        builder.plugin(resourcePlugin);

        IOCanaryPlugin ioCanaryPlugin = new IOCanaryPlugin(new IOConfig
                .Builder()
                .dynamicConfig(dynamicConfig)
                .build());
        builder.plugin(ioCanaryPlugin);


        final Plugin webMonitorPlugin = new WebMonitorPlugin();
        builder.plugin(webMonitorPlugin);

        // Plugins have to be on the builder before Matrix.init. The start calls come afterwards,
        // and a plugin whose flag is false stays registered but idle.
        Matrix.init(builder.build());
        if (tracePlugin != null) {
            if (traceEnable) {
                tracePlugin.start();
            }
        }

        if (iocanaryEnable) {
            ioCanaryPlugin.start();
        }

        if (resourceEnable) {
            resourcePlugin.start();
        }
        if (webMonitorEnable) {
            webMonitorPlugin.start();
        }

    }


    @Override
    public int getLevel() {
        return 1;
    }
}
