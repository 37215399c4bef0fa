/*
 * Gathers install and package values from preferences, the package manager and the manifest.
 * getUniqueID makes a random UUID the first time it finds none stored and keeps it in SpHelper, so
 * later calls return the same value. getSign hashes the first signing certificate. The two dun
 * getters read manifest meta-data through getMetaData. The signature and meta-data lookups return
 * an empty string, not null, when they fail or find nothing.
 */
package com.dortefen.mobile.plugin.login.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;

import com.dortefen.mobile.base.app.util.Md5;
import com.dortefen.mobile.base.common.utils.SpHelper;

/**
 * The package facts the sign-in payloads carry: a kept install id, the signing certificate's MD5
 * and the dun app key and secret from the manifest's meta-data ("DUN_APP_ID", "DUN_APP_SECRET").
 */
public class PackageUtils {

    private static final String UNIQUE_ID_KEY = "login_unique_id";

    public static String getUniqueID(Context context) {
        SpHelper sp = SpHelper.getInstance(context);
        String id = sp.getString(UNIQUE_ID_KEY, "");
        // An empty stored value means no id yet. A fresh one is made and saved under
        // UNIQUE_ID_KEY.
        if (id.isEmpty()) {
            id = java.util.UUID.randomUUID().toString();
            sp.put(UNIQUE_ID_KEY, id, true);
        }
        return id;
    }

    public static String getSign(Context context, String packageName) {
        try {
            // GET_SIGNATURES fills PackageInfo.signatures, and only the first certificate is
            // hashed.
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            return Md5.encoderByMd5(signatures[0].toCharsString());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDunAppId(Context context) {
        return getMetaData(context, "DUN_APP_ID");
    }

    public static String getDunAppSecret(Context context) {
        return getMetaData(context, "DUN_APP_SECRET");
    }

    private static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            // Meta-data values can be numbers as well as strings, so the value is read as an
            // Object and turned into text. A missing bundle or key gives an empty string.
            Object value = data == null ? null : data.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (Exception e) {
            return "";
        }
    }
}
