package com.dortefen.mobile.base.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

/**
 * An id of this device: the Android id (the IMEI is not readable by apps on current systems).
 */
public class ImeiUtils {

    @SuppressLint("HardwareIds")
    public static String getImei(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
