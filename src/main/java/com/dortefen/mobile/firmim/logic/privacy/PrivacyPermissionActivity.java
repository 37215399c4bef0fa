/*
 * Shows whether the app holds location, camera, microphone, phone-state and storage permissions,
 * each as a text label in the layout. The labels are re-read in onResume rather than once at
 * creation, so a change made on the system settings page shows up when the user comes back. A
 * click opens this app's system details settings page, where those permissions can be changed.
 */
package com.dortefen.mobile.firmim.logic.privacy;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dortefen.dynamic.permission.DynamicPermissionManager;
import com.dortefen.mobile.base.app.BaseActivity;
import com.dortefen.mobile.base.common.utils.ActivityUtils;
import com.dortefen.mobile.firmim.R;

public class PrivacyPermissionActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        useMisStyle();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_permission);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so it also covers
        // returning from the settings page that onClick opens.
        refreshPermissionStates();
    }

    /**
     * Each row is filled by asking DynamicPermissionManager about one permission; storage is the
     * one row that combines two permissions.
     */
    private void refreshPermissionStates() {
        TextView lbs = findViewById(R.id.location_permission_state);
        setPermissionState(lbs,Manifest.permission.ACCESS_FINE_LOCATION);

        TextView camera = findViewById(R.id.camera_permission_state);
        setPermissionState(camera,Manifest.permission.CAMERA);

        TextView micphone = findViewById(R.id.record_permission_state);
        setPermissionState(micphone,Manifest.permission.RECORD_AUDIO);

        TextView devicePermission = findViewById(R.id.read_phone_state_permission_state);
        setPermissionState(devicePermission,Manifest.permission.READ_PHONE_STATE);

        // Storage counts as allowed if either the read or the write permission is granted. Each is
        // checked on its own, so holding only the write permission still gives the allowed label.
        if(DynamicPermissionManager.hasAllPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE)
                || DynamicPermissionManager.hasAllPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            TextView storage = findViewById(R.id.storage_permission_state);
            storage.setText("允许");
        } else{
            TextView storage = findViewById(R.id.storage_permission_state);
            storage.setText("不允许");
        }
    }

    /**
     * Used for every single-permission row, not just location. The label is set to the allowed
     * text only when hasAllPermission reports the one given permission as granted; otherwise it
     * gets the not-allowed text.
     */
    private void setPermissionState(TextView lbs, String locaton) {
        if(DynamicPermissionManager.hasAllPermission(this,locaton)){
            lbs.setText("允许");
        } else{
            lbs.setText("不允许");
        }
    }

    private void initView() {
        // The toolbar id comes from the com.dortefen.mismobile R class, not this app's R, so it
        // must exist in that module's layout resources.
        Toolbar toolbar = findViewById(com.dortefen.mismobile.R.id.toolbar);
        toolbar.setTitle(R.string.privacy_permission_manager);
        ActivityUtils.initToolbarBack(this, toolbar);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI names this app, so the settings screen opens on its own details page
        // rather than a general list.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }
}
