/*
 * Bootstraps the GWS logic on its own thread. It prepares a looper, fills the shared static state
 * in AppContext, GwsConfig and DeviceInfo2, starts the config updater, data writer and data
 * manager, registers the action receiver and queues startup tasks with ScheduleQueueManager.
 * Manifest meta-data may override config values, and this happens before any of those components
 * start, so they see the overrides. Report-related tasks are queued only when
 * GwsConfig.enableReport is set. Any throwable during setup is logged, and the thread then enters
 * Looper.loop regardless.
 */
package com.igexin.push.extension.distribution.gws.init;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.TextUtils;

import com.igexin.push.extension.distribution.gws.core.AppContext;
import com.igexin.push.extension.distribution.gws.core.DeviceInfo2;
import com.igexin.push.extension.distribution.gws.core.GwsConfig;
import com.igexin.push.extension.distribution.dimension.GwsStorage;
import com.igexin.push.extension.distribution.gws.dimension.manager.ConfigUpdater;
import com.igexin.push.extension.distribution.gws.dimension.manager.GwsDataManager;
import com.igexin.push.extension.distribution.gws.dimension.manager.GwsDataWriter;
import com.igexin.push.extension.distribution.gws.http.GwsHttpRequest;
import com.igexin.push.extension.distribution.gws.http.GwsHttpTask;
import com.igexin.push.extension.distribution.gws.http.impl.AddrTask;
import com.igexin.push.extension.distribution.gws.timer.GwsLocationHelper;
import com.igexin.push.extension.distribution.gws.receiver.GwsActionReceiver;
import com.igexin.push.extension.distribution.gws.schedule.ScheduleQueueManager;
import com.igexin.push.extension.distribution.gws.util.CryptoUtils;
import com.igexin.push.extension.distribution.gws.util.GwsUtils;
import com.igexin.push.extension.distribution.gws.util.Logger;

import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * An independent worker thread for the initialization of GWS logical.
 * It is responsible for setting up the logical components to properly handle the events will happen in the coming.
 * 
 */
public final class GwsInitThread extends Thread {
    //===================================================================================================
    //===                                   Fields                                                   ====
    //===================================================================================================
    private static final String TAG = "gwsThread";

    @Override
    public final void run() {
        // Renames the running thread so it can be told apart in thread dumps, and in the log line
        // below, which prints Thread.currentThread including this name.
        Thread.currentThread().setName("GWS-Thread");
        // Looper.prepare throws if the thread already has a looper, hence the check; a looper must
        // exist before Looper.loop at the end of run.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        try {
            // The handler is shared through AppContext and created only when none exists, so a
            // handler set earlier is kept.
            if (null == AppContext.handler) {
                AppContext.handler = new GwsHandler();
            }
            final CoreTaskManager coreManager = CoreTaskManager.getInstance();
            Logger.log("gws_Logic", "gws logic init" + Thread.currentThread());
            AppContext.context = coreManager.context;
            // A fresh random key is stored on every run, replacing any earlier value.
            AppContext.randomKey = CryptoUtils.generateRandomHex();

            // optional overrides from the application's manifest meta-data
            ApplicationInfo appInfo = null;
            {
                Context context = coreManager.context;
                try {
                    // If the package lookup fails, appInfo stays null and every meta-data override
                    // below is skipped.
                    appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
                } catch (PackageManager.NameNotFoundException e) {
                    Logger.logException(e);
                }
            }
            // Each key overrides its target only when present and non-empty; otherwise the
            // built-in value stays, so an empty GWS_K leaves GwsConfig.appKeyHash unchanged.
            if (null != appInfo && null != appInfo.metaData) {
                {
                    String value = appInfo.metaData.getString("GWS_P");
                    if (!TextUtils.isEmpty(value)) {
                        GwsConfig.publicKey = value;
                    }
                }
                {
                    String value = appInfo.metaData.getString("GWS_K");
                    if (!TextUtils.isEmpty(value)) {
                        GwsConfig.appKeyHash = value;
                    }
                }
                {
                    String value = appInfo.metaData.getString("GWS_C");
                    if (!TextUtils.isEmpty(value)) {
                        DeviceInfo2.gwsC = value;
                    }
                }
                {
                    String value = appInfo.metaData.getString("GWS_B");
                    if (!TextUtils.isEmpty(value)) {
                        DeviceInfo2.gwsB = value;
                    }
                }
            }

            // Storage is assigned before ConfigUpdater, GwsDataWriter and GwsDataManager are
            // started.
            AppContext.storage = new GwsStorage(coreManager.context);

            // initialize the config updater and start it up
            ConfigUpdater.init();
            // For both the updater and the writer, init is called before start.
            ConfigUpdater.start();
            
            GwsDataWriter.init();
            GwsDataWriter.start();
            
            GwsDataManager.getInstance().start();
            
            // listen for the SDK action broadcast
            coreManager.actionReceiver = new GwsActionReceiver();
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.igexin.sdk.action.QOkj0EWj4X5ymiTKHegll8");
            // No scheduler handler is given, so by Android's rules onReceive runs on the app's
            // main thread, not on this thread's looper.
            coreManager.context.registerReceiver(coreManager.actionReceiver, intentFilter);

            // The return value is discarded and submitTask is static, so only the call's side
            // effects matter; the same pattern repeats before each submit below.
            ScheduleQueueManager.Holder.getInstance();
            ScheduleQueueManager.submitTask(coreManager.new StartTask(TimeUnit.MILLISECONDS));
            
            if (GwsConfig.enableReport) {
                {
                    coreManager.locationHelper = new GwsLocationHelper();
                }

                {
                    // The delay is logRetentionDays plus a random value from 0 to maxDbRetries-1,
                    // times 1000; with 5 and 3 it lands between 5000 and 7000 ms. nextInt throws
                    // if maxDbRetries is not positive, which the outer catch logs, skipping the
                    // remaining setup.
                    final long delayInMillis = (GwsConfig.logRetentionDays + new Random()
                            .nextInt(GwsConfig.maxDbRetries)) * 1000;
                    ScheduleQueueManager.Holder.getInstance();
                    ScheduleQueueManager.submitTask(coreManager.new DelayedTask(delayInMillis, TimeUnit.MILLISECONDS));
                }

                {
                    ScheduleQueueManager.Holder.getInstance();
                    ScheduleQueueManager
                            .submitTask(coreManager.new TimeoutTask(GwsConfig.readTimeoutMs, TimeUnit.MILLISECONDS));
                }

                // get the current address of server here
                try {
                    // The address request is queued only when automatic time is disabled on the
                    // device; the inner try keeps a failure here from aborting the outer setup.
                    if (!GwsUtils.isAutoTimeEnabled(coreManager.context)) {
                        GwsHttpRequest addTask = new AddrTask(coreManager.new AddrCallback());
                        addTask.url = "http://push-sdk.example/api/addr.htm";
                        ScheduleQueueManager.Holder.getInstance();
                        ScheduleQueueManager.submitTask(new GwsHttpTask(addTask));
                    }
                } catch (Throwable e) {
                    Logger.logException(e);
                }
            }
        } catch (Throwable t) {
            // A failure anywhere above aborts the rest of setup, but control still falls through
            // to Looper.loop, so the thread keeps running and serving messages.
            Logger.logException(t);
            Logger.log(TAG, t.toString());
        }

        // Now that we are ready to caught the events. 
        Looper.loop();
    }
}
