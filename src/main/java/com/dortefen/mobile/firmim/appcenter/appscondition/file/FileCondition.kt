/*
 * Condition that grants permission at once and no checking happens. Its launch parameters flag
 * forward mode and a local file, and then add the shared plugin start parameters.
 */
package com.dortefen.mobile.firmim.appcenter.appscondition.file

import androidx.collection.ArrayMap
import com.dortefen.mobile.firmim.appcenter.condition.NativeCondition
import com.dortefen.mobile.firmim.appcenter.condition.OnCheckPermissionListener
import com.dortefen.mobile.imkit.plugin.PluginManager

/**
 *  文件映射呢平台检测
 */
class FileCondition : NativeCondition {
    override fun checkCondition(appId: String?, callBack: OnCheckPermissionListener?) {
        callBack?.havePermission()
    }

    override fun getParams(): ArrayMap<String, Any> {
        val params: ArrayMap<String, Any> = ArrayMap()
        params["extra_is_forward_mode"] = true
        //是本地文件
        params["extra_is_local_file"] = true
        // Added after the two flags, so a shared parameter with the same key replaces the flag's
        // value.
        params.putAll(PluginManager.getStartPluginParamsMap())
        return params
    }
}
