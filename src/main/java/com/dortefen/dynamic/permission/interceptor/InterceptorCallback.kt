package com.dortefen.dynamic.permission.interceptor

/** Outcome of the check run before a permission request. */
interface InterceptorCallback {
    fun onContinue()
    fun onIntercept(permissions: Array<out String>)
}
