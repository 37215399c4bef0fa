/*
 * Declares a routable provider contract for logs, native logs, error reports and events carrying
 * optional string properties.
 */
package com.dortefen.crm.plugin.flutter_router_api.analysis

import com.dortefen.mobile.middle.mis.base.route.IProvider

interface IAnalysisService : IProvider {

    fun wlog(tag: String, log: String)

    fun nativeLog(tag: String, log: String)

    fun reportError(error: String)

    fun onEvent(eventId:String, properties:Map<String,String>?)

}
