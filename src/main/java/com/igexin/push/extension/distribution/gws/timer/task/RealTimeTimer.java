/*
 * Lazily created singleton timer on GwsConfig.heartbeatIntervalSeconds. When run, it posts a what
 * 2, arg1 21 message to the shared handler. That is the same what as the stats timer, so only arg1
 * tells them apart. Its last refresh time lives only in memory and starts at 0.
 */
package com.igexin.push.extension.distribution.gws.timer.task;

import android.os.Message;

import com.igexin.push.extension.distribution.gws.core.AppContext;
import com.igexin.push.extension.distribution.gws.core.GwsConfig;
import com.igexin.push.extension.distribution.gws.timer.RefreshTimer;
import com.igexin.push.extension.distribution.gws.util.Logger2;

public final class RealTimeTimer extends RefreshTimer {
    private static final String TAG = "gws_RT";
    private static RealTimeTimer instance;

    private RealTimeTimer() {
        this.intervalMillis = GwsConfig.heartbeatIntervalSeconds * 1000L;
        Logger2.debug(TAG, "step = " + this.intervalMillis);
    }

    public static RealTimeTimer getInstance() {
        if (instance == null) {
            instance = new RealTimeTimer();
        }
        return instance;
    }

    @Override // com.igexin.push.extension.distribution.gws.timer.RefreshTimer
    public final void doTask() {
        Logger2.info(TAG, "doTask");
        if (AppContext.handler != null) {
            Message obtain = Message.obtain();
            obtain.what = 2;
            obtain.arg1 = 21;
            AppContext.handler.sendMessage(obtain);
        }
    }

    @Override // com.igexin.push.extension.distribution.gws.timer.RefreshTimer
    public final boolean isEnabled() {
        return true;
    }

    /**
     * Rereads the heartbeat interval; without this call, a config change has no effect on the
     * existing instance.
     */
    public final void refreshInterval() {
        this.intervalMillis = GwsConfig.heartbeatIntervalSeconds * 1000L;
    }
}
