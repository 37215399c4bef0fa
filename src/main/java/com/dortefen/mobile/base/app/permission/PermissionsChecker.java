/*
 * Answers whether the held Activity has been granted runtime permissions; checkSelfPermissions
 * requires every listed permission to be granted.
 */
package com.dortefen.mobile.base.app.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

/**
 * 封装授权处理逻辑
 */

public class PermissionsChecker {
    private Activity mActivity;

    public PermissionsChecker(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Runtime permission checks apply only from Android 6.0 (API 23) onward.
     */
    public boolean shouldCheckPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean checkSelfPermission(String permission) {
        return ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean checkSelfPermissions(String... permission) {
        // An empty list counts as not granted rather than vacuously true.
        if (permission.length == 0) {
            return false;
        }

        for (String per : permission) {
            if (!checkSelfPermission(per)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Releases the Activity reference, so no check should run after this call.
     */
    public void onDestroy() {
        mActivity = null;
    }
}
