/*
 * Static helpers and shared settings for the analytics code: device and network lookups, time and
 * string helpers, a permission check and the shared preferences store. The public static fields
 * are global mutable settings that the logic classes read, and init must run before deviceIdUrl
 * and reportUrl hold anything but empty strings. Several lookups catch failures and return a
 * fallback such as an empty string, a fixed label or null, while others, such as getWifiIp and
 * getMacAddress2, let exceptions reach the caller.
 */
package com.dortefen.wmdalite;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.TimeZone;

public class LiteUtil {
    /**
     * When true, logDebug builds its message, and BusinessLogic.isTimeForSendEvent returns true
     * once the device id and network checks pass, whatever the time or pending count.
     */
    public static boolean DEBUG;

    public static String TAG = "MDALiteUtil";

    public static int retryLimit;

    public static int timeoutMillis = 2000;

    /**
     * When true, BusinessLogic.requestDeviceId returns without posting.
     */
    public static boolean isSendingDeviceId = false;
    // 默认为 true，在 onResume/onPause 时自动记录页面访问
    public static boolean sessionTrackingEnabled = true;

    public static String appName = "";

    /**
     * Empty until init assigns them; requestDeviceId posts to deviceIdUrl.
     */
    public static String deviceIdUrl = "";
    public static String reportUrl = "";

    public static void logDebug(String tag, String msg) {
        if (DEBUG) {
            String str = tag + ":" + msg;
        }
    }

    public static void logMessage(String tag, String msg) {
        String str = tag + ":" + msg;
    }

    public static void logError(String tag, String msg, Throwable throwable) {
        String str = tag + ":" + msg;
    }

    /**
     * Returns the telephony device id only when READ_PHONE_STATE is granted. A null context or a
     * denied permission gives an empty string, and a thrown lookup is logged and also gives an
     * empty string. Below API 23 checkPermission reports true, so the lookup is attempted and any
     * exception falls into the catch.
     */
    public static String getImei(Context context) {
        if (context == null) {
            logMessage(TAG, "getIMEI error:context is null");
            return "";
        }
        boolean isAllowed = checkPermission(context, Manifest.permission.READ_PHONE_STATE);
        if (isAllowed) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imeiStr = "";
            try {
                imeiStr = telephonyManager.getDeviceId();
            } catch (Exception e) {
                logMessage(TAG, "getIMEI error:" + e.toString());
            }
            return imeiStr;
        } else {
            logDebug(TAG, "getIMEI READ_PHONE_STATE is no allow!");
        }
        return "";
    }

    /**
     * Reads the MAC from the current Wi-Fi connection info. Only a null context is handled, so
     * failures from the Wi-Fi service reach the caller.
     */
    public static String getMacAddress2(Context context) {
        if (context == null) {
            logMessage(TAG, "getMAC error:context is null");
            return "";
        }

        WifiManager wifiManager = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE));
        WifiInfo info = wifiManager.getConnectionInfo();
        return info.getMacAddress();
    }

    /**
     * Maps the active connection to NetWifi, Net2G, Net3G, Net4G or NetWWAN. No connection, a
     * connection that is neither Wi-Fi nor mobile, or any exception gives NetNone.
     */
    public static String getNetworkType(Context context) {
        String typeName = "NetNone";
        try {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            if ((activeNetInfo != null) && (activeNetInfo.isConnected())) {
                if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    typeName = "NetWifi";
                } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    String subTypeName = activeNetInfo.getSubtypeName();
                    int mobileNetworkType = activeNetInfo.getSubtype();
                    LiteUtil.logDebug(TAG, "subTypeName:" + subTypeName + "mobileNetworkType:" + mobileNetworkType);
                    switch (mobileNetworkType) {
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            return "Net2G";
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            return "Net3G";
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            return "Net4G";
                        // Subtype codes outside the listed constants fall back to the subtype
                        // name, so a connection reporting "WCDMA" with an unlisted code still maps
                        // to Net3G. Anything else maps to NetWWAN.
                        default:
                            if (subTypeName.equalsIgnoreCase("TD-SCDMA")
                                    || subTypeName.equalsIgnoreCase("WCDMA")
                                    || subTypeName.equalsIgnoreCase("CDMA2000")) {
                                return "Net3G";
                            }
                            return "NetWWAN";
                    }
                } else {
                    return typeName;
                }
            }
        } catch (Exception e) {
            logMessage(TAG, "getNetWorkType exception: " + e.toString());
        }
        return typeName;
    }

    public static String getWifiIp(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        if (!wifiManager.isWifiEnabled()) {
            return "";
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();

        return intToIp(ipAddress);
    }

    /**
     * Returns the first non-loopback address on any interface, IPv4 or IPv6 in enumeration order.
     * It returns null when there is none or when the enumeration throws SocketException.
     */
    public static String getLocalIp(Context context) {
        String localIp = null;
        try {
            Enumeration<NetworkInterface> networkInterfaceEnumeration = NetworkInterface
                    .getNetworkInterfaces();
            while (networkInterfaceEnumeration.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaceEnumeration
                        .nextElement();
                Enumeration<InetAddress> ipEnum = networkInterface
                        .getInetAddresses();
                while (ipEnum.hasMoreElements()) {
                    InetAddress inetAddress = ipEnum.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        localIp = inetAddress.getHostAddress().toString();
                        // 这里就一个ip吧
                        return localIp;
                    }
                }
            }
        } catch (SocketException ex) {
            logMessage("getIPByInternet IpAddress", ex.toString());
        }

        return localIp;
    }

    /**
     * Prefers the Wi-Fi address and scans interfaces only when that is empty, so the result can
     * still be null.
     */
    public static String getIpAddress2(Context context) {
        String ipString = getWifiIp(context);
        if (ipString == null || ipString.isEmpty()) {
            ipString = getLocalIp(context);
        }
        return ipString;
    }

    /**
     * The int holds the address with its lowest byte as the first octet: 0x0100A8C0 gives
     * 192.168.0.1. Masking after each shift keeps sign extension from the top byte out of the last
     * octet.
     */
    private static String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }

    public static String getModel() {
        return android.os.Build.MODEL;
    }

    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getBrand() {
        return android.os.Build.BRAND;
    }

    /**
     * Unix time in whole seconds, as a string, with the milliseconds truncated.
     */
    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * Trims first, then keeps at most maxLength characters, and a maxLength of 0 or below disables
     * the cut. "  abcdef " with 3 gives "abc". A null s throws.
     */
    public static String truncate(String s, int maxLength) {
        String result = s.trim();
        if (maxLength > 0 && result.length() >= maxLength) {
            result = result.substring(0, maxLength);
        }
        return result;
    }

    /**
     * Seconds since the epoch minus the default zone's raw offset, ignoring daylight saving, so in
     * a UTC+8 zone the value is 28800 below plain Unix time. MultiInstanceSync and BusinessLogic
     * store and compare times from this method, so all of those values share the shift.
     */
    public static long getServerTime() {
        Calendar cal = Calendar.getInstance();
        return (cal.getTimeInMillis() - TimeZone.getDefault().getRawOffset()) / 1000;
    }

    /**
     * Sets the app name and both endpoint fields; context is not read.
     */
    public static void init(Context context) {
        appName = "WMDALITE";
        deviceIdUrl = "https://stats.example/get_deviceid";
        reportUrl = "https://stats.example/appreport";
    }

    /**
     * True for every label except NetNone, NetWifi and NetWWAN. That includes Net2G, Net3G, Net4G,
     * null and any unrecognised string.
     */
    public static boolean isRealNetwork(String netType) {
        return !"NetNone".equals(netType) && !"NetWifi".equals(netType) && !"NetWWAN".equals(netType);
    }

    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return (ni != null) && ni.isConnected();
    }

    /**
     * Opens the "WMDALITE" file that MultiInstanceSync uses for cross-process flags. From
     * Honeycomb on, MODE_MULTI_PROCESS is added so another process's writes are reloaded. A null
     * context returns null, and callers then fail inside their own try blocks.
     */
    public static SharedPreferences getPreferences(Context context) {
        if (context == null) {
            return null;
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            return context.getSharedPreferences("WMDALITE", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        } else {
            return context.getSharedPreferences("WMDALITE", Context.MODE_PRIVATE);
        }
    }

    /**
     * Catches Throwable, so any failure, including a null context, returns "0.0".
     */
    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            return info.versionName;
        } catch (Throwable e) {
            return "0.0";
        }
    }

    /**
     * Returns the SIM operator code, or an empty string if the lookup throws.
     */
    public static String getSimOperator2(Context context) {
        String simOper = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            simOper = tm.getSimOperator();
            logDebug(TAG, "SimOperator: " + simOper);
        } catch (Exception e) {
            logMessage(TAG, "getSimOperatorInfo excception: " + e.toString());
        }
        return simOper;
    }

    /**
     * Below API 23 it returns true without checking, because permissions are granted at install
     * there. From 23 on, a null permission, a denial or an exception returns false.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean checkPermission(Context context, String permission) {
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                if (permission == null || context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                    result = false;
                    LiteUtil.logDebug(TAG, "checkSelfPermission permission " + permission + " is not allowed");
                }
            } catch (Exception e) {
                result = false;
                logMessage(TAG, "checkSelfPermission exception: " + e.toString());
            }
        }
        return result;
    }
}
