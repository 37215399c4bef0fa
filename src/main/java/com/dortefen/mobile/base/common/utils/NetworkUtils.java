/*
 * Reads the active network from ConnectivityManager and either answers yes or no (connected,
 * available) or sorts it into the int constants below. getNetWorkTypeName turns those constants
 * into short labels. Every public method ends in getActiveInfo, either directly or through
 * getNetWorkType. So a null context, a missing service or no active network reads as no network
 * rather than an error.
 */
package com.dortefen.mobile.base.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The device's network state. Types: 0 none, 1 wifi, 2 2G, 3 3G, 4 4G, 5 other mobile.
 */
public class NetworkUtils {

    public static final int TYPE_NONE = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_2G = 2;
    public static final int TYPE_3G = 3;
    public static final int TYPE_4G = 4;
    public static final int TYPE_MOBILE = 5;

    /**
     * Returns null instead of throwing for a null context or a missing connectivity service, and
     * callers read null as no network.
     */
    private static NetworkInfo getActiveInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * Connected means traffic can flow now.
     */
    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * Reports only that the network is available, which is a weaker test than isConnected, so a
     * network that is still connecting can give true here.
     */
    public static boolean isAvailable(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isAvailable();
    }

    /**
     * Goes through getNetWorkType, so a wifi network that exists but is not connected gives false.
     */
    public static boolean isWifiConnected(Context context) {
        return getNetWorkType(context) == TYPE_WIFI;
    }

    public static int getNetWorkType(Context context) {
        NetworkInfo info = getActiveInfo(context);
        // Not connected is reported as TYPE_NONE even when a network is present, so no later
        // branch ever sees a half-up link.
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        // Wifi is decided by the connection type. Every other type falls through to the subtype
        // switch, which was written for mobile radio codes.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return TYPE_WIFI;
        }
        // The subtype is a TelephonyManager radio code. For example NETWORK_TYPE_HSPA gives 3 and
        // NETWORK_TYPE_LTE gives 4.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return TYPE_4G;
            // Any code not listed, including newer radio types and non-mobile connections, becomes
            // 5.
            default:
                return TYPE_MOBILE;
        }
    }

    public static String getNetWorkTypeName(Context context) {
        // TYPE_NONE and any unknown value both fall to "none".
        switch (getNetWorkType(context)) {
            case TYPE_WIFI:
                return "wifi";
            case TYPE_2G:
                return "2g";
            case TYPE_3G:
                return "3g";
            case TYPE_4G:
                return "4g";
            case TYPE_MOBILE:
                return "mobile";
            default:
                return "none";
        }
    }
}
