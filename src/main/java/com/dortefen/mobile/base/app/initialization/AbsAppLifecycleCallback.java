/*
 * Gives empty bodies for the configuration, low-memory, terminate and trim events, each given the
 * process name, so a subclass only has to implement onAppCreate and override the events it uses.
 */
package com.dortefen.mobile.base.app.initialization;

import android.app.Application;
import android.content.res.Configuration;

/**
 * An application lifecycle callback; subclasses override the events they need.
 */
public abstract class AbsAppLifecycleCallback implements IAppLifecycleCallback {

    public void onConfigurationChanged(Application app, String processName, Configuration configuration) {
    }

    public void onLowMemory(Application app, String processName) {
    }

    public void onTerminate(Application app, String processName) {
    }

    public void onTrimMemory(Application app, String processName, int level) {
    }
}
