/*
 * Condition that grants permission straight away and launches with nothing beyond the shared
 * plugin start parameters.
 */
package com.dortefen.mobile.firmim.appcenter.appscondition.redpacket

import androidx.collection.ArrayMap
import com.dortefen.mobile.firmim.appcenter.condition.NativeCondition
import com.dortefen.mobile.firmim.appcenter.condition.OnCheckPermissionListener
import com.dortefen.mobile.imkit.plugin.PluginManager

/**
 *  红包平台检测
 */
class RedPacketCondition : NativeCondition {
    override fun checkCondition(appId: String?, callBack: OnCheckPermissionListener?) {
        callBack?.havePermission()
    }

    override fun getParams(): ArrayMap<String, Any> {
        // Each call fills a new map, so a caller that adds entries to the result does not change
        // the map passed in here.
        val params: ArrayMap<String, Any> = ArrayMap()
        params.putAll(PluginManager.getStartPluginParamsMap())
        return params
    }
}
