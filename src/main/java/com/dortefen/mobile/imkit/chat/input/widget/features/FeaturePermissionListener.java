package com.dortefen.mobile.imkit.chat.input.widget.features;

import android.app.Activity;

import java.util.List;

/**
 * FeatureManager treats requestCode as the feature id when routing these.
 */
public interface FeaturePermissionListener {

    void onPermissionsGranted(Activity activity, int requestCode, List<String> perms);

    void onPermissionsDenied(Activity activity, int requestCode, List<String> perms);
}
