/*
 * Static helpers for the pay screens. Result texts are looked up in PayMessages by tag, amounts
 * are formatted, and taps are throttled through one shared timestamp. Device and app facts are
 * read from the context kept in AppContext, so those getters need AppContext.init to have been
 * called first.
 */
package com.telnetor.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;

import com.telnetor.sdk.base.message.PayMessages;

import java.util.Locale;

/** Device facts for the statistics payload, amounts, result texts and the click throttle. */
public class DeviceUtils2 {
    private static final long CLICK_INTERVAL_MS = 500;
    /**
     * Time of the last allowed click on the elapsed-realtime clock, where 0 means none yet. The
     * field is static, so a tap on one screen can block a tap on another.
     */
    private static long lastClickTime;

    public static String getResultMessage(int tag) {
        return PayMessages.successMessage(tag);
    }

    public static String getFailureMessage(int tag) {
        return PayMessages.failMessage(tag);
    }

    public static String getCancelMessage(int tag) {
        return PayMessages.cancelMessage(tag);
    }

    /** Two decimals, so 12.5 gives "12.50". */
    public static String formatAmount(double amount) {
        // Locale.US keeps a dot as the decimal separator whatever the device language.
        return String.format(Locale.US, "%.2f", amount);
    }

    /** False for a second click within 500 ms of the last allowed one. */
    public static synchronized boolean isClickAllowed() {
        long now = SystemClock.elapsedRealtime();
        // Example: a tap is allowed at 10000 ms, then a tap at 10300 is refused (300 < 500) and
        // does not move lastClickTime, so a tap at 10500 is allowed.
        if (lastClickTime != 0 && now - lastClickTime < CLICK_INTERVAL_MS) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    /** A payment needs a connected network. */
    public static boolean isPaymentAllowed(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network counts as not connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(AppContext.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getPackageName2() {
        return AppContext.getContext().getPackageName();
    }

    private static PackageInfo packageInfo() {
        try {
            Context context = AppContext.getContext();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        // Gives an empty string when the package lookup fails.
        return info == null ? "" : info.versionName;
    }

    public static String getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? "" : String.valueOf(info.getLongVersionCode());
    }

    public static String getBrand() {
        return Build.BRAND == null ? "" : Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
