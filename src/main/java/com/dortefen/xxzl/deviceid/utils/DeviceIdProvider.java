/*
 * Provides the cid and the ids derived from it. init loads the cid from private prefs or, on first
 * run, takes the utdid and saves it. The other getters hash the cid into SHA-1 hex, either alone
 * or together with the Android id from DeviceConstants.
 */
package com.dortefen.xxzl.deviceid.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dortefen.xxzl.utdid.UUID;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * The device ids: the cid is the device's utdid, kept in prefs so it stays the same across
 * starts; the other ids are derived from it and the Android id.
 */
public final class DeviceIdProvider {

    private static SharedPreferences prefs;
    private static volatile String cid;

    private DeviceIdProvider() {
    }

    public static synchronized void init(Context context) {
        // Runs only once: later calls and calls with a null context change nothing, so the first
        // context wins.
        if (prefs != null || context == null) {
            return;
        }
        prefs = context.getApplicationContext().getSharedPreferences("xxzl_deviceid", Context.MODE_PRIVATE);
        cid = prefs.getString("cid", null);
        if (cid == null) {
            cid = UUID.getInstance(context.getApplicationContext()).getUtdid();
            prefs.edit().putString("cid", cid).apply();
        }
    }

    public static String getCid() {
        // Before init this returns "", and the derived ids are computed from that.
        return cid == null ? "" : cid;
    }

    public static String getDeviceId() {
        return DeviceConstants.ii;
    }

    public static String getSmartId() {
        // This value changes once DeviceInitializer fills in the Android id, because that id is
        // part of the hash.
        return sha1(getCid() + ":" + DeviceConstants.ii);
    }

    public static String getXxxzlSId() {
        return sha1("xxzl:" + getCid());
    }

    private static String sha1(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Two lowercase hex digits per byte, so a 20-byte SHA-1 digest gives 40
                // characters.
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (Exception e) {
            // If the algorithm is unavailable, the result is "" instead of an exception.
            return "";
        }
    }
}
