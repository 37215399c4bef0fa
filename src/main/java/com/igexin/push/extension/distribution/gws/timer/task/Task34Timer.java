/*
 * Lazily created singleton timer on GwsConfig.uploadIntervalSeconds that, when run, posts a what
 * 16 message to the shared handler. Its last refresh time is seeded from AppContext, and each new
 * value is written back there and saved under slot 158. isEnabled follows
 * GwsConfig.enableAnalytics, which makes it the only timer shown here that can be switched off.
 */
package com.igexin.push.extension.distribution.gws.timer.task;

import android.os.Message;

import com.igexin.push.extension.distribution.gws.core.AppContext;
import com.igexin.push.extension.distribution.gws.core.GwsConfig;
import com.igexin.push.extension.distribution.gws.storage.db.GwsDataWriter;
import com.igexin.push.extension.distribution.gws.timer.RefreshTimer;
import com.igexin.push.extension.distribution.gws.util.Logger2;

public final class Task34Timer extends RefreshTimer {
    private static final String TAG = "gws_34TimerTask";
    public static Task34Timer instance;

    public Task34Timer() {
        this.intervalMillis = GwsConfig.uploadIntervalSeconds * 1000L;
        this.lastRefreshTime = AppContext.lastTask34RefreshTime;
        Logger2.info(TAG, "step = " + this.intervalMillis + "|lastRefreshTime = " + this.lastRefreshTime);
    }

    private static Task34Timer getInstance() {
        if (instance == null) {
            instance = new Task34Timer();
        }
        return instance;
    }

    private static int getTaskId() {
        return 134;
    }

    @Override // com.igexin.push.extension.distribution.gws.timer.RefreshTimer
    public final void doTask() {
        // Catches Throwable, which is wider than the Exception caught in LastRefreshTimer, so even
        // errors raised while posting are only logged.
        try {
            Logger2.info(TAG, "dotask ...");
            if (AppContext.handler != null) {
                Message obtain = Message.obtain();
                obtain.what = 16;
                AppContext.handler.sendMessage(obtain);
            }
        } catch (Throwable th) {
            Logger2.error(th);
        }
    }

    @Override // com.igexin.push.extension.distribution.gws.timer.RefreshTimer
    public final void setLastRefreshTime(long j) {
        this.lastRefreshTime = j;
        GwsDataWriter.getInstance();
        AppContext.lastTask34RefreshTime = j;
        // persist the refresh time under slot 158
        GwsDataWriter.save(158, String.valueOf(j));
        Logger2.debug(TAG, "save last time = " + this.lastRefreshTime);
    }

    @Override // com.igexin.push.extension.distribution.gws.timer.RefreshTimer
    public final boolean isEnabled() {
        return GwsConfig.enableAnalytics;
    }
}
