package com.dortefen.dynamic.permission.interceptor

import android.app.Activity
import com.dortefen.dynamic.permission.DynamicPermissionConfig

/** Runs the configured check before a request; without a config every request goes on. */
object InterceptorManager {
    @JvmStatic
    fun doInterceptor(activity: Activity, config: DynamicPermissionConfig?, permissions: Array<out String>,
                      privacyText: String, callback: InterceptorCallback) {
        if (config == null) {
            callback.onContinue()
        } else {
            config.intercept(activity, permissions, privacyText, callback)
        }
    }
}
