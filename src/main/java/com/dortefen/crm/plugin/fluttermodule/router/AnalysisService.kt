/*
 * Forwards analytics events, error reports and tagged debug logs from the Flutter side to the
 * app's analysis and logging libraries, always using the application context.
 */
package com.dortefen.crm.plugin.fluttermodule.router

import com.dortefen.crm.plugin.flutter_router_api.analysis.IAnalysisService
import com.dortefen.mobile.annotation.Route
import com.dortefen.mobile.base.app.BaseApplication
import com.dortefen.mobile.lib.analysis.AnalysisCenter
import com.dortefen.wblog.WLog
import java.util.Properties

@Route(path = "/mis/flutter/analysis")
class AnalysisService : IAnalysisService {
    override fun init() {

    }

    override fun onEvent(eventId: String, properties: Map<String, String>?) {
        if (properties != null) {
            val prop = Properties()
            // Copies each entry into a Properties object, because the analysis call takes that
            // type rather than a Kotlin map.
            for (entry in properties.entries) {
                prop.put(entry.key, entry.value)
            }
            AnalysisCenter.onEvent(BaseApplication.getAppContext(), eventId, prop)
        } else {
            // Null properties go to the overload that takes no property set.
            AnalysisCenter.onEvent(BaseApplication.getAppContext(), eventId)
        }
    }

    /**
     * Left empty, so native log requests are dropped.
     */
    override fun nativeLog(tag: String, log: String) {
    }

    override fun wlog(tag: String, log: String) {
        WLog.d("wlog-$tag", WLog.WLOG_CATE_PASSPORT, log)
    }

    override fun reportError(error: String) {
        // Puts a marker line first, so "boom" is reported as flutterError, a newline, then boom.
        AnalysisCenter.reportCustomError("flutterError\n$error")
    }
}
