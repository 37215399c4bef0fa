/*
 * Process-wide in-memory map from host name to that host's cookie list, shared by every strategy
 * and kept only in memory.
 */
package com.dortefen.mobile.plugin.secureauth.cookie

import android.text.TextUtils
import okhttp3.Cookie

object CookieStore {
    private val cookieStore = HashMap<String, MutableList<Cookie>>()

    fun clear() {
        cookieStore.clear()
    }

    operator fun get(host: String): MutableList<Cookie>? {
        return cookieStore[host]
    }

    fun put(host: String, cookies: MutableList<Cookie>) {
        // An empty host is ignored, so nothing is ever stored under "".
        if (!TextUtils.isEmpty(host)) {
            cookieStore[host] = cookies
        }
    }

    fun put(host: String, cookie: Cookie) {
        if (!TextUtils.isEmpty(host)) {
            // The stored list itself is extended in place, so callers holding it see the new
            // cookie.
            val cookies = get(host) ?: ArrayList()
            cookies.add(cookie)
            put(host, cookies)
        }
    }
}
