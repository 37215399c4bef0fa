/*
 * Turns a route request with action customEventTrack into an analytics event. The JSON string in
 * the extra JsRequestData is parsed. Its eventId value becomes the event id, and every other key
 * goes into a Properties map. All values are URL-decoded as UTF-8 before AnalysisCenter.onEvent is
 * called. Other actions, empty data and empty objects send nothing, and any parse or decode
 * exception drops the event silently.
 */
package com.dortefen.mobile.firmim.router.node

import android.content.Context
import android.text.TextUtils

import com.alibaba.fastjson.JSON
import com.dortefen.mobile.lib.analysis.AnalysisCenter
import com.dortefen.mobile.middle.mis.protocol.router.RouteNode
import com.dortefen.mobile.middle.mis.protocol.router.RouteRequest

import java.net.URLDecoder
import java.util.Properties

/**
 * 描述：上报事件路由
 */
class MobileAnalytics :
    RouteNode() {
    override fun execute(context: Context?, request: RouteRequest?) {
        if (TextUtils.equals(request?.action, "customEventTrack")) {
            val data: String? = request?.extra?.getString("JsRequestData")
            if (!TextUtils.isEmpty(data)) {
                try {
                    val jsonObject = JSON.parseObject(data)
                    val keys: Set<String> = jsonObject.keys
                    if (keys.size > 0) {
                        val iterator = keys.iterator()
                        var eventId = ""
                        val map = Properties()
                        while (iterator.hasNext()) {
                            val key = iterator.next()
                            if (key == "eventId") {
                                // For example, {"eventId":"a%20b","page":"home"} gives the id "a
                                // b" and one property, page=home.
                                eventId = URLDecoder.decode(jsonObject.getString(key), "UTF-8")
                            } else {
                                map.put(key, URLDecoder.decode(jsonObject.getString(key), "UTF-8"))
                            }
                        }
                        AnalysisCenter.onEvent(context, eventId, map)
                    }
                } catch (ignore: Exception) {
                }
            }
        }
    }
}
