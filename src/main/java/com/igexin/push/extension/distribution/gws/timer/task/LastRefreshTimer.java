/*
 * Lazily created singleton timer whose interval comes from GwsConfig.longIntervalSeconds. Its last
 * refresh time starts from AppContext, and each new value is written back to AppContext and saved
 * to storage. When a caller finds isExpired true, doTask posts a what 6 message to the shared
 * handler, and refreshInterval rereads the config.
 */
package com.igexin.push.extension.distribution.gws.timer.task;

import android.os.Message;

import com.igexin.push.extension.distribution.gws.core.AppContext;
import com.igexin.push.extension.distribution.gws.core.GwsConfig;
import com.igexin.push.extension.distribution.gws.storage.db.GwsDataWriter;
import com.igexin.push.extension.distribution.gws.timer.RefreshTimer;
import com.igexin.push.extension.distribution.gws.util.Logger2;

public final class LastRefreshTimer extends RefreshTimer {
    private static final String TAG = "gws_DGLT";
    private static LastRefreshTimer instance;

    private LastRefreshTimer() {
        // Converts seconds to milliseconds, so 3600 becomes 3600000; the 1000L makes the multiply
        // run in long.
        this.intervalMillis = GwsConfig.longIntervalSeconds * 1000L;
        // Starts from the time kept in AppContext rather than zero; if that value is 0, the first
        // isExpired check compares the current epoch time with the interval and is normally true.
        this.lastRefreshTime = AppContext.lastLongRefreshTime;
        Logger2.debug(TAG, "step = " + this.intervalMillis + "|lastRefreshTime = " + this.lastRefreshTime);
    }

    public static LastRefreshTimer getInstance() {
        if (instance == null) {
            instance = new LastRefreshTimer();
        }
        return instance;
    }

    @Override // com.igexin.push.extension.distribution.gws.timer.RefreshTimer
    public final void doTask() {
        Logger2.info(TAG, "do Task");
        try {
            if (AppContext.handler != null) {
                Message obtain = Message.obtain();
                obtain.what = 6;
                AppContext.handler.sendMessage(obtain);
            }
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    @Override // com.igexin.push.extension.distribution.gws.timer.RefreshTimer
    public final void setLastRefreshTime(long j) {
        this.lastRefreshTime = j;
        GwsDataWriter.getInstance();
        AppContext.lastLongRefreshTime = j;
        // persist the refresh time under slot 125
        GwsDataWriter.save(125, Long.toString(j));
        Logger2.debug(TAG, "save last time = " + this.lastRefreshTime);
    }

    @Override // com.igexin.push.extension.distribution.gws.timer.RefreshTimer
    public final boolean isEnabled() {
        return true;
    }

    /**
     * The constructor reads the config only once, so this must be called for a changed
     * longIntervalSeconds to take effect.
     */
    public final void refreshInterval() {
        Logger2.debug(TAG, "refreshWaitTime:" + (GwsConfig.longIntervalSeconds * 1000L));
        this.intervalMillis = GwsConfig.longIntervalSeconds * 1000L;
    }
}
