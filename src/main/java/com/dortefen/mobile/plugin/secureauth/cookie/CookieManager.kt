/*
 * OkHttp CookieJar that forwards cookie loading and saving to a replaceable CookieStrategy. With
 * no strategy, requests get an empty list and response cookies are dropped.
 */
package com.dortefen.mobile.plugin.secureauth.cookie

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

class CookieManager : CookieJar {

    var cookieStrategy: CookieStrategy? = null

    constructor(cookieStrategy: CookieStrategy?) {
        this.cookieStrategy = cookieStrategy
    }

    /**
     * Empties the shared CookieStore whatever the strategy is.
     */
    fun clear() {
        CookieStore.clear()
    }

    override fun loadForRequest(httpUrl: HttpUrl): List<Cookie> {
        return cookieStrategy?.onRequest(httpUrl) ?: ArrayList()
    }

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        cookieStrategy?.onResponse(url, cookies)
    }

    /**
     * Lets the strategy seed cookies before requests go out.
     */
    fun onStart() {
        cookieStrategy?.onStart()
    }
}
