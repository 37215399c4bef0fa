/*
 * A headless fragment that runs the system permission request and the trip to the app's settings
 * page for DynamicPermissionManager. The manager sets the helper and the pending permissions
 * before the fragment is created. onCreate sends the request, and both the request result and the
 * return from settings go to the helper.
 */
package com.dortefen.dynamic.permission.fragment

import android.app.Fragment
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import com.dortefen.dynamic.permission.DynamicPermissionManager

/**
 * Headless fragment that asks the system for permissions and hands the results, and the return
 * from the app's settings page, back to the manager through its helper.
 */
class PermissionsFragment : Fragment() {
    private var helper: DynamicPermissionManager.DynamicPermissionManagerHelper? = null
    private var preRequestPermissions: Array<out String>? = null

    fun setPermissionHelper(helper: DynamicPermissionManager.DynamicPermissionManagerHelper) {
        this.helper = helper
    }

    /** Kept until the fragment is created, then requested. */
    fun setPreRequestPermissions(permissions: Array<out String>) {
        preRequestPermissions = permissions
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Cleared first so the pending list is sent only once; arrayOf(*it) copies it into the
        // Array<String> that requestPermissions takes.
        preRequestPermissions?.let {
            preRequestPermissions = null
            requestPermissions(arrayOf(*it), DynamicPermissionManager.PERMISSION_REQUEST_CODE)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Results for other request codes are ignored, and nothing happens without a helper.
        if (requestCode == DynamicPermissionManager.PERMISSION_REQUEST_CODE) {
            helper?.getPermissionResultHelper(permissions, grantResults)
        }
    }

    fun startAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", activity.packageName, null))
        startActivityForResult(intent, SETTINGS_REQUEST_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // resultCode isn't read; the outcome is the permission state after the user comes back,
        // checked by the helper for the attached activity.
        if (requestCode != SETTINGS_REQUEST_CODE) return
        val helper = helper ?: return
        if (helper.areAllPermissionsGrantedHelper(activity)) {
            helper.setGrantedCallbackHelper()
        } else {
            helper.setDeniedCallBackHelper()
        }
    }

    companion object {
        const val SETTINGS_REQUEST_CODE = 0x8
    }
}
