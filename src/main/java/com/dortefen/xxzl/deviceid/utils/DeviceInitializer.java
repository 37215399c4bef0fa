/*
 * Reads the Android id into DeviceConstants.ii only while that value is empty. A null context
 * leaves it alone, and a null id is stored as empty.
 */
package com.dortefen.xxzl.deviceid.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * Reads the device values the ids are made from.
 */
public final class DeviceInitializer {

    private DeviceInitializer() {
    }

    public static void init(Context context) {
        if (context != null && DeviceConstants.ii.isEmpty()) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            DeviceConstants.ii = androidId == null ? "" : androidId;
        }
    }
}
