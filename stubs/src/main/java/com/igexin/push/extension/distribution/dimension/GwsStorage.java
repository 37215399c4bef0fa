// Stand-in for the Getui SDK (not served), GWS extension: the extension's numbered storage slots, kept in preferences.
package com.igexin.push.extension.distribution.dimension;

import android.content.Context;
import android.content.SharedPreferences;

public class GwsStorage {
    private final SharedPreferences preferences;

    public GwsStorage(Context context) {
        preferences = context.getSharedPreferences("gws_storage", Context.MODE_PRIVATE);
    }

    public void put(int slot, String value) {
        preferences.edit().putString(String.valueOf(slot), value).apply();
    }

    public String get(int slot) {
        return preferences.getString(String.valueOf(slot), null);
    }
}
