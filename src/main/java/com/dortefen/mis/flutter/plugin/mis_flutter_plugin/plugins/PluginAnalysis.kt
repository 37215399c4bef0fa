/*
 * Bridges Flutter analytics and logging calls to an IAnalysisService found through Router,
 * handling onEvent, wlog, nativeLog and reportError. Each branch first checks its required string
 * arguments and replies with the parameter error if any is null. It then resolves the service with
 * the application context on every call, invokes it and replies success. A failed cast or a
 * throwing service replies with an error, while a null service is skipped and still reported as
 * success.
 */
package com.dortefen.mis.flutter.plugin.mis_flutter_plugin.plugins

import com.dortefen.crm.plugin.flutter_router_api.analysis.IAnalysisService
import com.dortefen.mis.flutter.plugin.mis_flutter_plugin.MethodPlugin
import com.dortefen.mobile.base.app.BaseApplication
import com.dortefen.mobile.middle.mis.base.route.Router
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

// 统计插件
class PluginAnalysis(binaryMessenger: BinaryMessenger) : MethodChannel.MethodCallHandler,
    MethodPlugin {

    /**
     * 数据统计
     */
    private var channel: MethodChannel

    init {
        channel = MethodChannel(binaryMessenger, "plugins.flutter.mis/analysis")
        channel.setMethodCallHandler(this)
    }

    override fun destroy() {
        channel.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Declared once as a val; each branch assigns it at most once, which Kotlin accepts
        // because the when branches are exclusive.
        val analysisService: IAnalysisService?

        when {
            call.method.equals("onEvent") -> {
                val eventId = call.argument<String>("eventId")
                // Only eventId is required; properties are optional.
                if (eventId != null) {
                    try {
                        analysisService = Router.build("/mis/flutter/analysis")
                            .navigation(BaseApplication.getAppContext()) as IAnalysisService?
                        if (call.hasArgument("properties")) {
                            val properties = call.argument<Map<String, String>>("properties")
                            analysisService?.onEvent(eventId, properties)
                        } else {
                            analysisService?.onEvent(eventId, null)
                        }
                        // Replies success even when the service was null, because the ?. call
                        // skipped onEvent without throwing.
                        result.success("success")
                    } catch (e: Exception) {
                        result.error("error", "上传失败", "")
                    }
                } else {
                    // Missing arguments and failed uploads share the error code and differ only in
                    // message, so Dart can tell them apart only by that text.
                    result.error("error", "参数不能为空", "")
                }
            }

            // wlog and nativeLog share the same checks and differ only in which service method
            // receives tag and log.
            call.method.equals("wlog") -> {
                val tag = call.argument<String>("tag")
                val log = call.argument<String>("log")
                // Both arguments must be non-null; an empty string still passes.
                if (tag != null && log != null) {
                    try {
                        analysisService = Router.build("/mis/flutter/analysis")
                            .navigation(BaseApplication.getAppContext()) as IAnalysisService?
                        analysisService?.wlog(tag, log)
                        result.success("success")
                    } catch (e: Exception) {
                        result.error("error", "日志记录失败", "")
                    }
                } else {
                    result.error("error", "参数不能为空", "")
                }
            }

            call.method.equals("nativeLog") -> {
                val tag = call.argument<String>("tag")
                val log = call.argument<String>("log")
                if (tag != null && log != null) {
                    try {
                        analysisService = Router.build("/mis/flutter/analysis")
                            .navigation(BaseApplication.getAppContext()) as IAnalysisService?
                        analysisService?.nativeLog(tag, log)
                        result.success("success")
                    } catch (e: Exception) {
                        result.error("error", "日志记录失败", "")
                    }
                } else {
                    result.error("error", "参数不能为空", "")
                }
            }
            call.method.equals("reportError") -> {
                val errorStr = call.argument<String>("errorStr")
                // Only a null errorStr is rejected; an empty string is passed on to reportError.
                if (errorStr != null) {
                    try {
                        analysisService = Router.build("/mis/flutter/analysis")
                            .navigation(BaseApplication.getAppContext()) as IAnalysisService?
                        analysisService?.reportError(errorStr)
                        result.success("success")
                    } catch (e: Exception) {
                        result.error("error", "上传失败", "")
                    }
                } else {
                    result.error("error", "参数不能为空", "")
                }
            }
            else -> {
                result.notImplemented()
            }
        }
    }

}
