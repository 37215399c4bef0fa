// Stand-in for the Getui SDK (not served), GWS extension: device helpers. No IMEI is read (getImeiInfo answers null).
package com.igexin.push.extension.distribution.gws.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.igexin.push.extension.distribution.gws.core.AppContext;

public class GwsUtils {
    public static boolean isAutoTimeEnabled(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 1) == 1;
    }

    public static String getImeiInfo(boolean allowCache) {
        return null;
    }

    /** The installed package, or null when it is absent. */
    public static PackageInfo getPackageInfo2(String packageName, int flags) {
        try {
            return AppContext.context.getPackageManager().getPackageInfo(packageName, flags);
        } catch (Exception e) {
            return null;
        }
    }
}
