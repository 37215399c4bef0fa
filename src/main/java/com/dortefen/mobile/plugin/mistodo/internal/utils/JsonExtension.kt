/*
 * Turns JSON text, JSONObject and JSONArray values into Kotlin objects and lists, logging and
 * swallowing exceptions so callers get null or a default instead of a throw. The string and array
 * helpers pass each element to JSONObject?.safe2Obj, which runs the caller's parse lambda. A null
 * result from that lambda drops the element or yields null.
 */
package com.dortefen.mobile.plugin.mistodo.internal.utils

import com.dortefen.mobile.lib.log.MisLog
import org.json.JSONArray
import org.json.JSONObject

/**
 * Json序列化
 */

internal fun <T> String?.safe2Obj(parse: (JSONObject) -> T?): T? {
    var t: T? = null
    try {
        // Null or empty text returns null without logging. Malformed text throws in the JSONObject
        // constructor and is logged here, while failures inside parse are logged one level down.
        if (!this.isNullOrEmpty()) t = JSONObject(this).safe2Obj(parse)
    } catch (e: Exception) {
        MisLog.e("String?.safe2Obj", e)
    }
    return t
}

/**
 * The call form safe2Obj(json) { ... }: json is a JSON text or element, read by its text.
 */
internal fun <T> safe2Obj(json: Any?, parse: (JSONObject) -> T?): T? = json?.toString().safe2Obj(parse)

internal fun <T> String?.safe2ArrayObj(parse: (JSONObject) -> T?): ArrayList<T>? {
    var ts: ArrayList<T>? = null
    try {
        if (!this.isNullOrEmpty()) {
            val list = arrayListOf<T>()
            val array = JSONArray(this)
            for (i in 0..array.length()) {
                // Items that are not objects, and items that parse returns null for, are skipped
                // rather than failing the list.
                array.optJSONObject(i).safe2Obj(parse)?.let { list.add(it) }
            }
            ts = list
        }
    } catch (e: Exception) {
        MisLog.e("String?.safe2ArrayObj", e)
    }
    return ts
}

internal inline fun <reified T> JSONArray?.safe2Array(): ArrayList<T>? {
    var ts: ArrayList<T>? = null
    this?.let {
        try {
            val list = arrayListOf<T>()
            for (i in 0..it.length()) {
                (it.opt(i) as T?)?.let { opt ->
                    list.add(opt)
                }
            }
            ts = list
        } catch (e: Exception) {
            MisLog.e("JSONArray?.safe2Array", e)
        }
    }
    return ts
}

internal fun <T> JSONArray?.safe2ArrayObj(parse: (JSONObject) -> T?): ArrayList<T>? {
    var ts: ArrayList<T>? = null
    this?.let {
        try {
            val list = arrayListOf<T>()
            for (i in 0..it.length()) {
                this.optJSONObject(i).safe2Obj(parse)?.let { t ->
                    list.add(t)
                }
            }
            ts = list
        } catch (e: Exception) {
            MisLog.e("JSONArray?.safe2ArrayObj", e)
        }
    }
    return ts
}

internal fun <T> JSONObject?.safe2Obj(parse: (JSONObject) -> T?): T? {
    var t: T? = null
    this?.let {
        try {
            t = parse.invoke(it)
        } catch (e: Exception) {
            MisLog.e("JSONObject?.safe2Obj", e)
        }
    }
    return t
}

/**
 * 安全返回String
 * 1:JSONObject节点为空,
 * 2:JSONObject节点的value为null("null")
 * 3:捕捉异常
 */
internal fun JSONObject?.safeOptString(name: String, def: String = ""): String {
    var value: String = def
    this?.let {
        try {
            val opt = it.opt(name)
            // Only real strings pass: numbers, booleans, JSONObject.NULL and the literal text
            // "null" all fall back to def.
            if (opt is String && opt != "null") value = opt
        } catch (e: Exception) {
            MisLog.e("JSONObject?.safeOptString", e)
        }
    }
    return value
}
