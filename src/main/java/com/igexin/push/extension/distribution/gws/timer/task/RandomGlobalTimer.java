/*
 * Lazily created singleton timer on GwsConfig.statsIntervalSeconds that, when run, posts a what 2,
 * arg1 22 message to the shared handler. Unlike the stored timers, it starts with lastRefreshTime
 * 0, so its first isExpired check is normally true. Its interval is reread each time a refresh is
 * recorded.
 */
package com.igexin.push.extension.distribution.gws.timer.task;

import android.os.Message;

import com.igexin.push.extension.distribution.gws.core.AppContext;
import com.igexin.push.extension.distribution.gws.core.GwsConfig;
import com.igexin.push.extension.distribution.gws.timer.RefreshTimer;
import com.igexin.push.extension.distribution.gws.util.Logger2;

public final class RandomGlobalTimer extends RefreshTimer {
    private static final String TAG = "gws_RGLT";
    public static RandomGlobalTimer instance;

    public RandomGlobalTimer() {
        this.intervalMillis = GwsConfig.statsIntervalSeconds * 1000L;
        Logger2.debug(TAG, "step = " + this.intervalMillis);
    }

    private static RandomGlobalTimer getInstance() {
        if (instance == null) {
            instance = new RandomGlobalTimer();
        }
        return instance;
    }

    @Override // com.igexin.push.extension.distribution.gws.timer.RefreshTimer
    public final void doTask() {
        Logger2.info(TAG, "doTask...");
        if (AppContext.handler != null) {
            Message obtain = Message.obtain();
            obtain.what = 2;
            obtain.arg1 = 22;
            AppContext.handler.sendMessage(obtain);
        }
    }

    @Override // com.igexin.push.extension.distribution.gws.timer.RefreshTimer
    public final void setLastRefreshTime(long j) {
        // This logs the interval still in use. The config is read again only after the base class
        // stores the time, so a changed statsIntervalSeconds applies from the next cycle on.
        Logger2.debug(TAG, "step:" + this.intervalMillis);
        super.setLastRefreshTime(j);
        this.intervalMillis = GwsConfig.statsIntervalSeconds * 1000L;
    }

    @Override // com.igexin.push.extension.distribution.gws.timer.RefreshTimer
    public final boolean isEnabled() {
        return true;
    }
}
