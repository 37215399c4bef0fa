package com.dortefen.mobile.plugin.login.util;

import android.content.Context;

/**
 * The dun device id sent with a login: one id per install (PackageUtils' kept id).
 */
public class UUID {

    public static String getUUID(Context context) {
        return PackageUtils.getUniqueID(context);
    }
}
