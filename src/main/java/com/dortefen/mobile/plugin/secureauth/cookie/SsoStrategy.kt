/*
 * Seeds CookieStore at start with sign-in cookies built from values saved in SpHelper preferences.
 * Keys that are missing read as the given default. Four cookies with the same names are built
 * twice, once per domain. They are stored under several hosts, so the first requests to those
 * hosts carry them before any response has set cookies. Later responses merge into these lists
 * through DefaultStrategy.onResponse.
 */
package com.dortefen.mobile.plugin.secureauth.cookie

import com.dortefen.mobile.base.common.utils.AppUtils
import com.dortefen.mobile.plugin.secureauth.utils.SpHelper
import okhttp3.Cookie

class SsoStrategy : DefaultStrategy() {

    override fun onStart() {
        super.onStart()
        val sp = SpHelper.getInstance(AppUtils.getApplication())
        val ssoCookie: String = sp.getString("ssoCookie", "")
        val dunCookie: String = sp.getString("dunCookie", "")
        val dunDeviceId: String = sp.getString("dunDeviceId", "")
        val loginName: String = sp.getString("loginName", "")
        val passportCookies: MutableList<Cookie> = ArrayList()
        val authCookies: MutableList<Cookie> = ArrayList()
        // Cookie.Builder.domain makes a domain cookie, not a host-only one. The value comes
        // straight from the preference read above.
        val cookie1 = Cookie.Builder().name("TGC").value(ssoCookie).domain("sso.corp.example").build()
        val cookie2 = Cookie.Builder().name("dunCookie").value(dunCookie).domain("sso.corp.example").build()
        val cookie3 = Cookie.Builder().name("dunXxzlsid").value(dunDeviceId).domain("sso.corp.example").build()
        val cookie4 = Cookie.Builder().name("58oaname").value(loginName).domain("sso.corp.example").build()
        passportCookies.add(cookie1)
        passportCookies.add(cookie2)
        passportCookies.add(cookie3)
        passportCookies.add(cookie4)
        val cookie11 = Cookie.Builder().name("TGC").value(ssoCookie).domain("gateway.main.example").build()
        val cookie12 = Cookie.Builder().name("dunCookie").value(dunCookie).domain("gateway.main.example").build()
        val cookie13 = Cookie.Builder().name("dunXxzlsid").value(dunDeviceId).domain("gateway.main.example").build()
        val cookie14 = Cookie.Builder().name("58oaname").value(loginName).domain("gateway.main.example").build()
        authCookies.add(cookie11)
        authCookies.add(cookie12)
        authCookies.add(cookie13)
        authCookies.add(cookie14)
        // The same passportCookies list object is stored under these three hosts. A later merge
        // for any one of them edits the list the other two return. Its cookies keep the domain set
        // above, yet onRequest hands them out for the two test hosts as well.
        CookieStore.put("sso.corp.example", passportCookies)
        CookieStore.put("sso.test.example", passportCookies)
        CookieStore.put("sso-cloud.test.example", passportCookies)
        // The gateway host gets its own list, whose cookies carry its own domain.
        CookieStore.put("gateway.main.example", authCookies)
    }
}
