/*
 * Condition that never blocks: it reports permission immediately, and its launch parameters are
 * only the shared plugin start parameters.
 */
package com.dortefen.mobile.firmim.appcenter.appscondition.invoice

import androidx.collection.ArrayMap
import com.dortefen.mobile.firmim.appcenter.condition.NativeCondition
import com.dortefen.mobile.firmim.appcenter.condition.OnCheckPermissionListener
import com.dortefen.mobile.imkit.plugin.PluginManager

/**
 *  发票平台检测，不拦截
 */
class InvoiceCondition : NativeCondition {
    override fun checkCondition(appId: String?, callBack: OnCheckPermissionListener?) {
        // With a null callback nothing is reported and the call simply returns.
        callBack?.havePermission()
    }

    override fun getParams(): ArrayMap<String, Any> {
        val params: ArrayMap<String, Any> = ArrayMap()
        params.putAll(PluginManager.getStartPluginParamsMap())
        return params
    }
}
