package com.dortefen.dynamic.permission

import android.app.Activity
import com.dortefen.dynamic.permission.interceptor.InterceptorCallback

/**
 * App-wide setting handed to DynamicPermissionManager.setPermissionConfig: it may hold a request
 * back (for example until the privacy text is accepted) before the system is asked.
 */
open class DynamicPermissionConfig {
    open fun intercept(activity: Activity, permissions: Array<out String>, privacyText: String,
                       callback: InterceptorCallback) {
        callback.onContinue()
    }
}
