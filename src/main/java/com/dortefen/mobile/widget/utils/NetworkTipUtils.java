package com.dortefen.mobile.widget.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * The tip that a video plays over mobile data: it is shown at most once a day, and pages hear
 * connection changes while they are in front.
 */
public class NetworkTipUtils {
    private static final long TIP_INTERVAL = 24 * 60 * 60 * 1000L;
    private static long lastTipTime;

    public static boolean isCanShowNetWorkTip() {
        return lastTipTime == 0 || System.currentTimeMillis() - lastTipTime >= TIP_INTERVAL;
    }

    public static void saveNetWorkTipTime() {
        lastTipTime = System.currentTimeMillis();
    }

    public static void registerConnectChangeListener(Context context, BroadcastReceiver receiver) {
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void unRegisterConnectChangeListener(Context context, BroadcastReceiver receiver) {
        context.unregisterReceiver(receiver);
    }
}
