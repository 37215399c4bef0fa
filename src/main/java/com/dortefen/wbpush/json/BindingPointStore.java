package com.dortefen.wbpush.json;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import com.dortefen.wbpush.utils.PushUtils;

/**
 * Named busy marks shared by every instance of the push SDK on the device (kept in the push
 * preferences), so that only one of them runs a given request at a time.
 */
public class BindingPointStore {
    private static BindingPointStore instance;
    private final SharedPreferences preferences;
    private final Set<SharedPreferences.OnSharedPreferenceChangeListener> pendingListeners =
            Collections.synchronizedSet(new HashSet<SharedPreferences.OnSharedPreferenceChangeListener>());

    public interface AvailableListener {
        void onAvailable(Object data);
    }

    private BindingPointStore(Context context) {
        preferences = PushUtils.getPushSharedPreferences(context);
    }

    public static synchronized BindingPointStore getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new BindingPointStore(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Busy when the mark is set and was set less than timeoutSeconds ago.
     */
    public boolean isPointBusy(String point, long timeoutSeconds) {
        long since = preferences.getLong(point, 0L);
        return since > 0 && System.currentTimeMillis() - since < timeoutSeconds * 1000L;
    }

    public void setPointState(String point, boolean busy) {
        preferences.edit().putLong(point, busy ? System.currentTimeMillis() : 0L).apply();
    }

    /**
     * Calls the listener once, with the stored value of dataKey, when the mark is next cleared.
     */
    public void setPointAvailableListener(final String point, final String dataKey, final AvailableListener listener) {
        SharedPreferences.OnSharedPreferenceChangeListener changeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                if (point.equals(key) && sharedPreferences.getLong(point, 0L) == 0L) {
                    sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
                    pendingListeners.remove(this);
                    listener.onAvailable(sharedPreferences.getString(dataKey, null));
                }
            }
        };
        pendingListeners.add(changeListener);
        preferences.registerOnSharedPreferenceChangeListener(changeListener);
    }
}
