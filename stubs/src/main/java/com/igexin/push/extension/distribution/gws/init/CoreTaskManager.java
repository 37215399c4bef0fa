// Stand-in for the Getui SDK (not served), GWS extension: holds the extension's context, worker thread and receivers, and its
// scheduled tasks: StartTask runs every enabled timer that is due; the delayed and timeout tasks
// only log; AddrCallback keeps the server address it is given.
package com.igexin.push.extension.distribution.gws.init;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.igexin.base.scheduler.BaseTask;

import com.igexin.push.extension.distribution.gws.timer.GwsLocationHelper;
import com.igexin.push.extension.distribution.gws.timer.RefreshTimer;
import com.igexin.push.extension.distribution.gws.timer.task.LastRefreshTimer;
import com.igexin.push.extension.distribution.gws.timer.task.RealTimeTimer;
import com.igexin.push.extension.distribution.gws.util.Logger2;

import java.util.concurrent.TimeUnit;

public class CoreTaskManager {
    private static final CoreTaskManager INSTANCE = new CoreTaskManager();
    public Context context;
    public BroadcastReceiver actionReceiver;
    public GwsLocationHelper locationHelper;
    public final Thread worker = new GwsInitThread();
    public volatile String serverAddress;

    public static CoreTaskManager getInstance() {
        return INSTANCE;
    }

    public class StartTask extends BaseTask {
        public StartTask(TimeUnit unit) {
            super(0, unit);
        }

        @Override
        public void run() {
            for (RefreshTimer timer : new RefreshTimer[] {RealTimeTimer.getInstance(), LastRefreshTimer.getInstance()}) {
                if (timer.isEnabled() && timer.isExpired()) {
                    timer.doTask();
                }
            }
        }
    }

    public class DelayedTask extends BaseTask {
        public DelayedTask(long delay, TimeUnit unit) {
            super(delay, unit);
        }

        @Override
        public void run() {
            Logger2.debug("gws_CoreTaskManager", "delayed task");
        }
    }

    public class TimeoutTask extends BaseTask {
        public TimeoutTask(long delay, TimeUnit unit) {
            super(delay, unit);
        }

        @Override
        public void run() {
            Logger2.debug("gws_CoreTaskManager", "timeout task");
        }
    }

    public class AddrCallback {
        public void onAddress(String address) {
            serverAddress = address;
        }
    }
}
