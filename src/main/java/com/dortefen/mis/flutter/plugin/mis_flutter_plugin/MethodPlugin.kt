/*
 * Contract for channel handlers that release their resources in destroy.
 */
package com.dortefen.mis.flutter.plugin.mis_flutter_plugin

interface MethodPlugin {

    /**
     * 注销资源
     */
    fun destroy()
}
