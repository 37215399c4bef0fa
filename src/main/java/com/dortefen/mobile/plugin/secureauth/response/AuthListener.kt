/*
 * Receives a request's outcome: body, cookies and headers, or an error message.
 */
package com.dortefen.mobile.plugin.secureauth.response

import okhttp3.Cookie

interface AuthListener {
    fun onResponse(data: String?, cookies: List<Cookie>?, headers: Map<String, List<String>>?)
    fun onError(msg: String)
}
