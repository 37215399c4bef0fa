/*
 * Sorts the active connection into one of the int codes. No connected network gives none; wifi
 * gives wifi; a cellular link gives its generation from the radio subtype; anything else gives
 * NETWORK_MOBILE.
 */
package com.dortefen.mobile.widget.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class MisNetworkUtils {
    /**
     * The codes are not ordered by speed: NETWORK_5G is 6, after the catch-all NETWORK_MOBILE at
     * 5.
     */
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_4G = 4;
    public static final int NETWORK_MOBILE = 5;
    public static final int NETWORK_5G = 6;

    /** The kind of the active connection, one of the NETWORK_ values. */
    public static int getNetWorkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing ConnectivityManager, no active network, or a network not yet connected all
        // give NETWORK_NONE.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        // Any connection that is neither wifi nor cellular, such as ethernet, also falls into
        // NETWORK_MOBILE, so that code does not mean cellular alone.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_MOBILE;
        }
        // The subtype picks the generation: for example, an HSPAP link returns NETWORK_3G (3) and
        // LTE returns NETWORK_4G (4).
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NETWORK_5G;
            // Subtypes not listed above, including unknown ones, end here as plain mobile.
            default:
                return NETWORK_MOBILE;
        }
    }
}
