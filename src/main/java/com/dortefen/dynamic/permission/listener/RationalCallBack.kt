package com.dortefen.dynamic.permission.listener

/** Answer of a rationale view: go on with the system request, or give up. */
interface RationalCallBack {
    fun notifyApplyPermission()
    fun notifyUserCancel()
}
