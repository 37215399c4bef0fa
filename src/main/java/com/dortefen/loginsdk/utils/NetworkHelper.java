/*
 * Holds one process-wide NetworkHelper, reached through Companion.getInstace, that passes
 * connectivity broadcasts on to registered observers. startListenNetworkState registers a receiver
 * on AppConfig2.appContext at most once; observers added before or after it are called on each
 * broadcast, since the list is read at delivery. The availability and type queries go through
 * NetworkUtils2, which uses typeOf to map the active network.
 */
package com.dortefen.loginsdk.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dortefen.loginsdk.data.AppConfig2;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the device's network and tells observers when it changes.
 */
public final class NetworkHelper {

    public enum SimOperator {ChinaTelecom, ChinaMobile, ChinaUnicom, Unknown}

    public enum NetworkConnectType {WIFI, MOBILE, NONE}

    public interface NetworkStateChangeObserver {
        void onNetworkStateChange();
    }

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private static final NetworkHelper INSTANCE = new NetworkHelper();

        private Companion() {
        }

        public NetworkHelper getInstace() {
            return INSTANCE;
        }
    }

    /**
     * Copy-on-write so the receiver can iterate while observers are added from other threads;
     * addIfAbsent keeps one entry per observer by equals.
     */
    private final CopyOnWriteArrayList<NetworkStateChangeObserver> observers = new CopyOnWriteArrayList<>();
    private boolean listening;

    private NetworkHelper() {
    }

    public void addNetworkStateChangeObserver(NetworkStateChangeObserver observer) {
        observers.addIfAbsent(observer);
    }

    /**
     * Synchronized with the listening flag so concurrent calls register one receiver; with no app
     * context it returns without setting the flag, so a later call can still register.
     */
    public synchronized void startListenNetworkState() {
        if (listening || AppConfig2.appContext == null) {
            return;
        }
        listening = true;
        AppConfig2.appContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Observers run on the thread that delivers the broadcast, the main thread for a
                // receiver registered without a handler.
                for (NetworkStateChangeObserver observer : observers) {
                    observer.onNetworkStateChange();
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public boolean isNetworkAvailable() {
        return NetworkUtils2.isNetworkAvailable();
    }

    public NetworkConnectType getNetworkConnectType() {
        return NetworkUtils2.getNetworkConnectType(AppConfig2.appContext);
    }

    static NetworkConnectType typeOf(NetworkInfo info) {
        // No network or a network that is not connected counts as NONE; any connected type other
        // than Wi-Fi, such as Ethernet, is reported as MOBILE.
        if (info == null || !info.isConnected()) {
            return NetworkConnectType.NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkConnectType.WIFI : NetworkConnectType.MOBILE;
    }
}
