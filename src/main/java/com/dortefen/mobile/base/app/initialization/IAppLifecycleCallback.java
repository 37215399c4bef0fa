package com.dortefen.mobile.base.app.initialization;

import android.app.Application;

/**
 * Told when the application is created in a process.
 */
public interface IAppLifecycleCallback {

    void onAppCreate(Application app, String processName);
}
