/*
 * Contract a CookieManager delegates to: supply cookies for a request, absorb a response's
 * cookies, and seed state on start.
 */
package com.dortefen.mobile.plugin.secureauth.cookie

import okhttp3.Cookie
import okhttp3.HttpUrl

interface CookieStrategy {
    fun onRequest(httpUrl: HttpUrl): MutableList<Cookie>
    fun onResponse(httpUrl: HttpUrl, cookies: List<Cookie>)
    fun onStart()
}
