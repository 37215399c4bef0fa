/*
 * Reports whether this app may use fine location by asking the app-ops service about its own uid
 * and package, and falls back to true on platforms before KitKat.
 */
package com.dortefen.mobile.imkit.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;

public class PermissionUtil {

    public static boolean onPermissionGranted(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // A missing AppOpsManager counts as MODE_ALLOWED, and only MODE_IGNORED makes the
            // method return false, so MODE_ERRORED or MODE_DEFAULT still give true.
            int mode = appOpsManager == null ? AppOpsManager.MODE_ALLOWED : appOpsManager.checkOpNoThrow(
                    AppOpsManager.OPSTR_FINE_LOCATION, context.getApplicationInfo().uid, context.getPackageName());
            if (mode == AppOpsManager.MODE_IGNORED) {
                return false;
            }
        }
        return true;
    }
}
