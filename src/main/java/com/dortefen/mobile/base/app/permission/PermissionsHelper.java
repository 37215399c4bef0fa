/*
 * Requests the needed permissions that are not yet held and turns the outcome into one call: all
 * granted, or denied. The activity must forward its onRequestPermissionsResult here, and the
 * request code makes results of the activity's other requests be ignored. onDestroy drops the
 * activity and checker, after which requests do nothing.
 */
package com.dortefen.mobile.base.app.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions a screen needs and tells its listener whether all were granted.
 */
public class PermissionsHelper {

    public interface onAllNeedPermissionsGrantedListener {
        void onAllNeedPermissionsGranted();

        void onPermissionsDenied();
    }

    private static final int REQUEST_CODE = 0x2001;

    private Activity mActivity;
    private PermissionsChecker mChecker;
    private final String[] mNeedPermissions;
    private onAllNeedPermissionsGrantedListener mListener;

    public PermissionsHelper(Activity activity, String[] needPermissions) {
        mActivity = activity;
        mChecker = new PermissionsChecker(activity);
        mNeedPermissions = needPermissions;
    }

    /**
     * True when every one of the permissions is held.
     */
    public boolean checkAllPermissions(String[] permissions) {
        // False once onDestroy has cleared the checker.
        return mChecker != null && mChecker.checkSelfPermissions(permissions);
    }

    /**
     * Requests those of the needed permissions that are not held yet.
     */
    public void startRequestNeedPermissions() {
        if (mActivity == null) {
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : mNeedPermissions) {
            if (ActivityCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When every permission is already held, no request is made and the listener hears
        // nothing; checkAllPermissions tells this case apart.
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(mActivity, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public void setonAllNeedPermissionsGrantedListener(onAllNeedPermissionsGrantedListener listener) {
        mListener = listener;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || mListener == null) {
            return;
        }
        // An empty result array, which Android gives when the request was interrupted, counts as
        // denied.
        if (grantResults.length == 0) {
            mListener.onPermissionsDenied();
            return;
        }
        // One refusal among the results is enough to report denial.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                mListener.onPermissionsDenied();
                return;
            }
        }
        mListener.onAllNeedPermissionsGranted();
    }

    public void onDestroy() {
        if (mChecker != null) {
            mChecker.onDestroy();
        }
        mChecker = null;
        mActivity = null;
    }
}
