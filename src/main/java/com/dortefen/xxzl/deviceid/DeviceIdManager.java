/*
 * Acts as a lazily created process-wide hub that runs initialization tasks on one background
 * thread and passes cid and update notifications to registered listeners. setContext must run
 * before execute, because each InitTask is built with the context held when it is submitted, and
 * that field is null until set.
 */
package com.dortefen.xxzl.deviceid;

import android.annotation.SuppressLint;
import android.content.Context;

import com.dortefen.xxzl.deviceid.core.CidObservable;
import com.dortefen.xxzl.deviceid.core.InitTask;
import com.dortefen.xxzl.deviceid.core.UpdateObservable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 管理类
 */
public class DeviceIdManager {

    @SuppressLint("StaticFieldLeak")
    private static DeviceIdManager instance;
    private final CidObservable cidObservable = new CidObservable();
    private final UpdateObservable updateObservable = new UpdateObservable();
    /**
     * A single worker runs queued InitTask instances one after another, in the order they were
     * submitted.
     */
    private final ExecutorService executor =  Executors.newSingleThreadExecutor();
    private Context context;

    private DeviceIdManager() {

    }

    public static DeviceIdManager getInstance() {
        if (instance == null) {
            instance = new DeviceIdManager();
        }
        return instance;
    }

    public void execute(String appKey, String secret) {
        executor.execute(new InitTask(context, secret, appKey));
    }

    public void removeCidListener(CidEventListener listener) {
        cidObservable.deleteObserver(listener);
    }

    @Deprecated
    public void removeUpdateListener(UpdateListener listener) {
        updateObservable.deleteObserver(listener);
    }

    public void setContext(Context context) {
        // Stores the application context rather than the given one, and a null argument throws
        // here.
        this.context = context.getApplicationContext();
    }

    /**
     * Pushes the given cid to each listener added through addCidListener.
     */
    public void setCid(String cid) {
        cidObservable.notifyCid(cid);
    }

    public void addCidListener(CidEventListener listener) {
        cidObservable.addObserver(listener);
    }

    @Deprecated
    public void addUpdateListener(UpdateListener listener) {
        updateObservable.addObserver(listener);
    }

    public void startUpdate(String cid, String secret) {
        updateObservable.notifyUpdate(cid, secret);
    }
}
