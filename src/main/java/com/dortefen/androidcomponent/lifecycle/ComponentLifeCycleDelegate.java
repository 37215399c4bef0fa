/*
 * Contract for a component's lifecycle delegate, discovered by ComponentService through
 * ServiceLoader. getLevel sets the dispatch order, and higher levels receive callbacks first; the
 * LEVEL constants are the suggested values. Each event carries the Application and the current
 * process name.
 */
package com.dortefen.androidcomponent.lifecycle;

import android.app.Application;
import android.content.res.Configuration;

import com.dortefen.androidcomponent.core.IDelegate;

public interface ComponentLifeCycleDelegate extends IDelegate {

    /**
     * 组件级别
     * */
    int LEVEL_HEIGHT = 10;
    int LEVEL_MIDDLE = 5;
    int LEVEL_LOW = 1;

    int getLevel();

    void onAppCreate(Application application, String processName);

    void onDelayInit(Application application, String processName);

    void onTerminate(Application application, String processName);

    void onLowMemory(Application application, String processName);

    void onTrimMemory(Application application, String processName, int level);

    void onConfigurationChanged(Application application, String processName, Configuration newConfig);
}
