/*
 * One instance per application context wraps the flag protocol. setAccessed records a key's
 * boolean alongside the server time and the process id, and isAccessed honours the flag only when
 * it is recent and was written by another process. registerCallback parks a callback for SyncTask,
 * which the constructor creates but leaves unscheduled until the first registration.
 */
package com.dortefen.wmdalite.logic;

import android.content.Context;
import android.content.SharedPreferences;

import com.dortefen.wmdalite.LiteUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 通过 SharedPreferences 中的标记在多个进程之间同步
 */
public class MultiInstanceSync {

    public interface ResultCallback {
        void onResult(Object result);
    }

    private static final Map<Context, MultiInstanceSync> INSTANCES = new HashMap<>();

    Context mContext;

    /**
     * Guards pendingValues and callbacks separately from the instance monitor.
     */
    Object lock;

    HashMap<String, String> pendingValues;
    HashMap<String, ResultCallback> callbacks;

    Timer timer;
    private TimerTask syncTask;
    /**
     * Keeps syncTask scheduled at most once, because scheduling a TimerTask a second time throws
     * IllegalStateException.
     */
    private boolean syncScheduled;

    private MultiInstanceSync(Context context) {
        pendingValues = new HashMap<>();
        callbacks = new HashMap<>();
        lock = new Object();

        mContext = context;
        startTimer();
    }

    /**
     * A null context returns null, and every other context is reduced to its application context,
     * so all components share one instance.
     */
    public synchronized static MultiInstanceSync getInstance(Context context) {
        if (context == null) {
            return null;
        }
        synchronized (INSTANCES) {
            Context appContext = context.getApplicationContext();
            MultiInstanceSync sync = INSTANCES.get(appContext);
            if (sync == null) {
                sync = new MultiInstanceSync(appContext);
                INSTANCES.put(appContext, sync);
            }
            return sync;
        }
    }

    /**
     * new Timer() starts its background thread at once; the task only runs after registerCallback
     * schedules it.
     */
    private void startTimer() {
        timer = new Timer();
        syncTask = new SyncTask(this);
    }

    /**
     * Starts from the stored boolean, then clears it when its time plus timeoutSeconds is before
     * now or when the stored pid is this process's. With a stored time of 1000, a timeout of 300
     * and now at 1400, 1300 < 1400 gives false. Missing keys read as false with time 0, and an
     * exception also gives false.
     */
    public synchronized boolean isAccessed(String key, long timeoutSeconds) {
        if (mContext == null) {
            return false;
        }
        boolean accessed = false;
        try {
            SharedPreferences pref = LiteUtil.getPreferences(mContext);
            accessed = pref.getBoolean(key, false);
            long updateTime = pref.getLong(String.format("%s_time", key), 0);
            long pid = pref.getLong(String.format("%s_pid", key), 0);
            long nowPid = android.os.Process.myPid();
            if (updateTime + timeoutSeconds < LiteUtil.getServerTime()) {
                accessed = false;
                LiteUtil.logDebug("MultiInstanceSyncLogic", "isAccessed key " + key + " is time out duration:" + timeoutSeconds);
            }
            // A flag this process wrote itself never blocks it, so this process can request again
            // after its own earlier attempt.
            if (pid == nowPid) {
                accessed = false;
                LiteUtil.logDebug("MultiInstanceSyncLogic", "isAccessed key " + key + " is the same pid,not sync:" + timeoutSeconds);
            }
        } catch (Exception e) {
            LiteUtil.logMessage("MultiInstanceSyncLogic", "isAccessed exception: " + e.toString());
        }
        return accessed;
    }

    /**
     * Writes the flag, time and pid in a single commit so readers see them together. commit is
     * synchronous, so the claim is written before requestDeviceId posts.
     */
    public synchronized void setAccessed(String key, boolean accessed) {
        try {
            SharedPreferences.Editor editor = LiteUtil.getPreferences(mContext).edit();
            editor.putBoolean(key, accessed);
            editor.putLong(String.format("%s_time", key), LiteUtil.getServerTime());
            editor.putLong(String.format("%s_pid", key), android.os.Process.myPid());
            editor.commit();
        } catch (Exception e) {
            LiteUtil.logMessage("MultiInstanceSyncLogic", "setAccessed exception: " + e.toString());
        }
    }

    /**
     * Maps key to callbackKey and callbackKey to callback under lock. On the first call it then
     * runs the sync task every 3000 ms after a 3000 ms delay.
     */
    public synchronized void registerCallback(String key, String callbackKey, ResultCallback callback) {
        synchronized (lock) {
            if (pendingValues != null) {
                pendingValues.put(key, callbackKey);
            }
            if (callbacks != null) {
                callbacks.put(callbackKey, callback);
            }
        }
        if (!syncScheduled) {
            timer.schedule(syncTask, 3000, 3000);
            syncScheduled = true;
        }
    }

}
