/*
 * Thin key-value layer over the SharedPreferences that AppConfig2.init opens. Before init, prefs
 * is null: reads return the given default and writes are dropped without error.
 */
package com.dortefen.loginsdk.data;

import android.content.SharedPreferences;

/**
 * The SDK's small persisted values, kept in AppConfig2.prefs.
 */
public final class LocalStorage {

    private LocalStorage() {
    }

    private static SharedPreferences prefs() {
        return AppConfig2.prefs;
    }

    private static String get(String key, String def) {
        return prefs() == null ? def : prefs().getString(key, def);
    }

    private static void put(String key, String value) {
        if (prefs() != null) {
            // apply writes to disk in the background, but the next get sees the new value at once.
            // A null value removes the key, so the next read returns the default.
            prefs().edit().putString(key, value).apply();
        }
    }

    public static void saveDeviceId(String did) {
        put("device_id", did);
    }

    public static String getDeviceId() {
        return get("device_id", "");
    }

    public static String getTicketArray() {
        return get("ticket_array", "");
    }

    public static void setTicketArray(String json) {
        put("ticket_array", json);
    }

    public static void setTicketCache(String value) {
        put("ticket_cache", value);
    }

    public static boolean isNeedMigrateTickets() {
        // Defaults to true when the flag was never written, but answers false when prefs is
        // missing, so no migration is attempted before init.
        return prefs() != null && prefs().getBoolean("need_migrate_tickets", true);
    }

    public static void setNeedMigrateTickets(boolean need) {
        if (prefs() != null) {
            prefs().edit().putBoolean("need_migrate_tickets", need).apply();
        }
    }

    public static String getPpu() {
        return get("ppu", "");
    }

    public static void saveMobile(String mobile) {
        put("mobile", mobile);
    }

    public static String getMobile() {
        return get("mobile", "");
    }
}
