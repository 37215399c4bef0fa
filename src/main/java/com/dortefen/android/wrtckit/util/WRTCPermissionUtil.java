/*
 * Checks a set of runtime permissions against the activity and calls back true at once when all
 * are held. Otherwise it attaches a fragment with no view that holds only the missing permissions.
 * The fragment asks for them in onCreate, then removes itself and reports whether every one was
 * granted.
 */
package com.dortefen.android.wrtckit.util;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions for the call screens. Granted ones answer at once; otherwise a headless
 * fragment asks the user and hands the answer on.
 */
public class WRTCPermissionUtil {

    public interface PermissionCallBack {
        void onCheckedPermission(boolean checkAllPermissionSuccess);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode,
                                          PermissionCallBack callBack) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Permissions already granted are not asked for again, so the system prompt lists only
            // the missing ones.
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callBack.onCheckedPermission(true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = missing.toArray(new String[0]);
        fragment.requestCode = requestCode;
        fragment.callBack = callBack;
        // The tag carries the request code. commitAllowingStateLoss lets the fragment be added
        // even after the activity has saved its state.
        activity.getFragmentManager().beginTransaction().add(fragment, "wrtc_permission_" + requestCode).commitAllowingStateLoss();
    }

    public static class RequestFragment extends Fragment {
        String[] permissions;
        int requestCode;
        PermissionCallBack callBack;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A fragment that the system recreates has lost these plain fields, so it removes
            // itself without asking and no callback fires.
            if (permissions == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, requestCode);
        }

        @Override
        public void onRequestPermissionsResult(int code, String[] asked, int[] grantResults) {
            // An empty result, which the platform returns when the request is interrupted, counts
            // as not granted.
            boolean all = grantResults.length > 0;
            for (int result : grantResults) {
                all &= result == PackageManager.PERMISSION_GRANTED;
            }
            // The fragment is removed before the callback, so a callback that starts a new request
            // with the same code does not meet the old tag.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (callBack != null) {
                callBack.onCheckedPermission(all);
            }
        }
    }
}
