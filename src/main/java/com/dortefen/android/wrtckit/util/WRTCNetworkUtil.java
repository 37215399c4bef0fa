/*
 * Reports whether the device has a connected active network and classifies it as Wi-Fi, mobile or
 * other. It reads ConnectivityManager's active NetworkInfo through the kit's application context.
 * A missing manager, no active network or a network that is not connected all count as unavailable
 * and NONE.
 */
package com.dortefen.android.wrtckit.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class WRTCNetworkUtil {

    public enum NetworkConnectType { NONE, WIFI, MOBILE, OTHER }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static NetworkConnectType getNetworkConnectType() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return NetworkConnectType.NONE;
        }
        // Types other than Wi-Fi and mobile, such as Ethernet or VPN, fall into OTHER.
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetworkConnectType.WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NetworkConnectType.MOBILE;
            default:
                return NetworkConnectType.OTHER;
        }
    }

    private static NetworkInfo activeNetwork() {
        ConnectivityManager manager = (ConnectivityManager) WRTCEnvi.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
