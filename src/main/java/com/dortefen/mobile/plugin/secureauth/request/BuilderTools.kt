/*
 * Turns string maps into OkHttp request pieces: a form body, headers added onto the caller's
 * Request.Builder, and a URL with a query string. Each helper skips a null or empty map.
 */
package com.dortefen.mobile.plugin.secureauth.request

import java.net.URLEncoder
import okhttp3.FormBody
import okhttp3.Request
import okhttp3.RequestBody

object BuilderTools {
    /**
     * Returns the UTF-8 URL-encoded value, or the raw value if encoding throws. buildUrl uses it
     * only on query values; keys are appended as they are.
     */
    private fun encodeValue(value: String)= try {
        URLEncoder.encode(value,"utf-8")
    }catch (e:Exception){
        value
    }
    fun buildBody(bodyParams: Map<String, String>?): RequestBody? {
        val builder = FormBody.Builder()
        bodyParams?.takeIf { it.isNotEmpty() }?.forEach {
            builder.add(it.key, it.value)
        }
        // A null or empty map still yields an empty form body, never null.
        return builder.build()

    }

    fun buildHeader(okBuilder: Request.Builder, headers: Map<String, String>?) {
        headers?.takeIf { it.isNotEmpty() }?.forEach {
            okBuilder.addHeader(it.key, it.value)
        }
    }

    fun buildUrl(url: String, urlParams: Map<String, String>?): String?{
        return StringBuilder(url).apply {
            urlParams?.takeIf { it.isNotEmpty() }?.let {
                append("?")
                it.forEach {
                    append(it.key)
                    append("=")
                    append(encodeValue(it.value))
                    append("&")
                }
                // Trims the "&" left by the last pair, so "/a" with {q="a b"} becomes "/a?q=a+b&"
                // and then "/a?q=a+b".
                if (lastIndexOf("&") == length - 1) {
                    deleteCharAt(length - 1)
                }
            }
        }.toString()
    }
}
