/*
 * Answers network and SIM questions for NetworkHelper and others, reading the active network from
 * the ConnectivityManager of AppConfig2.appContext. A missing app context or manager makes the
 * active network null, which reads as not available, not connected and NONE.
 */
package com.dortefen.loginsdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.dortefen.loginsdk.data.AppConfig2;

/**
 * Network state of the device.
 */
public final class NetworkUtils2 {

    private NetworkUtils2() {
    }

    private static NetworkInfo activeNetwork() {
        if (AppConfig2.appContext == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) AppConfig2.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        // isAvailable only says a connection is possible; isNetworkConnected asks whether one is
        // established.
        return info != null && info.isAvailable();
    }

    public static NetworkHelper.NetworkConnectType getNetworkConnectType(Context context) {
        // The context argument is not used; the type comes from AppConfig2.appContext through
        // activeNetwork.
        return NetworkHelper.typeOf(activeNetwork());
    }

    /** The SIM's operator from its MCC+MNC. */
    public static NetworkHelper.SimOperator getSimOperator(Context context) {
        if (context == null) {
            return NetworkHelper.SimOperator.Unknown;
        }
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The MCC+MNC is matched as a string, e.g. 46001 falls in the ChinaUnicom case; a null
        // result or an unlisted code gives Unknown.
        String operator = manager == null ? null : manager.getSimOperator();
        if (operator == null) {
            return NetworkHelper.SimOperator.Unknown;
        }
        switch (operator) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return NetworkHelper.SimOperator.ChinaMobile;
            case "46001": case "46006": case "46009":
                return NetworkHelper.SimOperator.ChinaUnicom;
            case "46003": case "46005": case "46011":
                return NetworkHelper.SimOperator.ChinaTelecom;
            default:
                return NetworkHelper.SimOperator.Unknown;
        }
    }

    public static boolean isNetworkConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }
}
