/*
 * Keeps cookies per exact host in CookieStore and merges each response into them by cookie name.
 * onRequest returns the stored list unfiltered, with no domain, path or expiry check.
 */
package com.dortefen.mobile.plugin.secureauth.cookie

import okhttp3.Cookie
import okhttp3.HttpUrl

open class DefaultStrategy : CookieStrategy {

    override fun onStart() {
    }

    private fun updateCookie(httpUrl: HttpUrl, cookies: List<Cookie>): MutableList<Cookie> {
        // This is the stored list itself, so the removals below edit it in place before it is put
        // back.
        val cookieStore = onRequest(httpUrl)
        if (cookieStore.isNotEmpty()) {
            for (cookie in cookies) {
                val iterator = cookieStore.iterator()
                while (iterator.hasNext()) {
                    val storedCookie = iterator.next()
                    // Example: stored [a=1, b=2] and response [b=3] first drop b=2, then addAll
                    // gives [a=1, b=3]. Two response cookies sharing a name are both kept.
                    if (storedCookie.name == cookie.name) {
                        iterator.remove()
                    }
                }
            }
        }
        cookieStore.addAll(cookies)
        return cookieStore
    }

    override fun onRequest(httpUrl: HttpUrl): MutableList<Cookie> {
        return CookieStore[httpUrl.host] ?: ArrayList()
    }

    override fun onResponse(httpUrl: HttpUrl, cookies: List<Cookie>) {
        CookieStore.put(httpUrl.host, updateCookie(httpUrl, cookies))
    }
}
