/*
 * Application entry point that times and drives start-up. attachBaseContext stamps the start time,
 * installs MultiDex and starts SystemServer; onCreate stores the singleton, runs initApp, then
 * reports how long initialisation took. initApp sets the build type and debug flag, initialises
 * environment and utilities, registers lifecycle callbacks and an activity logger, and only then
 * hands off to ComponentContext. The activity logger also passes each resumed activity to
 * AppTimeReport for first-page timing.
 */
package com.dortefen.mobile.firmim;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.multidex.MultiDex;

import com.orhanobut.logger.Logger;
import com.dortefen.androidcomponent.core.ComponentContext;
import com.dortefen.androidcomponent.core.SystemServer;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.AppEnvironmentSetting;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.app.config.AppConfig;
import com.dortefen.mobile.imkit.utils.Utils;

/**
 * mis主入口
 */
public class MyApplication extends BaseApplication {
    /**
     * Set through a static method while the class loads, so it holds the simple class name.
     */
    private static final String TAG = getLogTag();
    private static final String[] LIFECYCLE_CALLBACK_CLASSES = {
            "com.dortefen.mobile.firmim.logic.initialization.AllProcessAppLifecycleCallback",
            "com.dortefen.mobile.firmim.logic.initialization.AsynAppLifecycleCallback",
            "com.dortefen.mobile.firmim.logic.initialization.MainAppLifecycleCallback",
            "com.dortefen.wbvideoandroidapp.video.app.LiveAppLifecycleCallback",
            "com.dortefen.mobile.plugin.login.LoginLifecycleDelegate",
            "com.dortefen.mobile.imkit.initialization.ImAppLifecycleCallback"
    };


    /**
     * Gates every lifecycle log line; it is true by default and is not tied to BuildConfig.DEBUG.
     */
    private boolean debugLogEnabled = true;
    static String getLogTag() {
        return MyApplication.class.getSimpleName();
    }

    /**
     * Assigned in onCreate; getInstance returns null before that, so code running during
     * attachBaseContext cannot rely on it.
     */
    private static MyApplication instance;
    private void initApp() {

        AppConstant.BuildType = BuildConfig.BUILD_TYPE;

        setCanDebug(BuildConfig.DEBUG);
        AppEnvironmentSetting.init(this);

        // getInstance returns this same object, because onCreate assigns instance before calling
        // initApp.
        Utils.init(getInstance());

        registerCallback();

        registerActivityLogger();

        // Runs after the setup above, so component start-up sees the environment, callbacks and
        // logger already in place.
        ComponentContext.onAppCreate(this);
    }

    private void registerActivityLogger() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (debugLogEnabled)
                    Logger.d(TAG, "onActivityCreated, activity:" + activity.getComponentName());
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (debugLogEnabled)
                    Logger.d(TAG, "onActivityDestroyed, activity:" + activity.getComponentName());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (debugLogEnabled)
                    Logger.d(TAG, "onActivityPaused, activity:" + activity.getComponentName());
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (debugLogEnabled)
                    Logger.d(TAG, "onActivityResumed, activity:" + activity.getComponentName());

                // Called on every resume, but AppTimeReport reports only the first recognised
                // page.
                AppTimeReport.firstPageShow(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                if (debugLogEnabled)
                    Logger.d(TAG, "onActivitySaveInstanceState, activity:" + activity.getComponentName());
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (debugLogEnabled)
                    Logger.d(TAG, "onActivityStarted, activity:" + activity.getComponentName());
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (debugLogEnabled)
                    Logger.d(TAG, "onActivityStopped, activity:" + activity.getComponentName());
            }
        });
    }

    private void startSystemServer() {
        SystemServer.start(this);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Stamped right after the super call and before MultiDex and SystemServer, so their cost
        // counts in every duration AppTimeReport reports.
        AppTimeReport.appStart();
        // MultiDex must be installed here, before classes from secondary dex files are loaded.
        MultiDex.install(this);
        startSystemServer();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before initApp, which passes getInstance() to Utils.init.
        instance = this;
        initApp();
        // Reports the time from the attachBaseContext stamp to the end of initApp as the appStart
        // event.
        AppTimeReport.appInitComplete();
    }

    public static void fetchAppConfig() {
        // Comma-separated list of config keys fetched in one call; also called from
        // LoginStateDelegate.onLogin.
        AppConfig.fetchAppConfig("app,meeting,newMeeting,urgent,todoRecommend,quickList,webviewNoTitlebarDomains");
    }
}
