package com.dortefen.xxzl.deviceid.core;

import android.content.Context;

import com.dortefen.xxzl.deviceid.DeviceIdManager;
import com.dortefen.xxzl.deviceid.utils.DeviceIdProvider;

/**
 * Works out the device's cid for the app key and hands it to the cid listeners.
 */
public class InitTask implements Runnable {

    private final Context context;
    private final String secret;
    private final String appKey;

    public InitTask(Context context, String secret, String appKey) {
        this.context = context;
        this.secret = secret;
        this.appKey = appKey;
    }

    @Override
    public void run() {
        DeviceIdProvider.init(context);
        DeviceIdManager.getInstance().setCid(DeviceIdProvider.getCid());
    }
}
