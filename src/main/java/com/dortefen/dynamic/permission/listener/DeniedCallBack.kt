package com.dortefen.dynamic.permission.listener

/** Answer of a denied view: report the refusal, open the app's settings, or close the top panel. */
interface DeniedCallBack {
    fun notifyUserToCancel()
    fun notifyToSettingsActivity()
    fun notifyCancelTopDialog()
}
