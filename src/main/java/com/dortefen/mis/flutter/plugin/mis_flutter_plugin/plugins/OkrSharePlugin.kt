/*
 * Forwards an OKR share request from Flutter to a native page. shareOkr reads appId, topicId,
 * okrData and pushTitle from the call arguments and packs them into a Bundle. It then routes to
 * the share page with the application context and replies success with no value. Any exception
 * replies with an error, and other methods get notImplemented.
 */
package com.dortefen.mis.flutter.plugin.mis_flutter_plugin.plugins

import android.os.Bundle
import android.text.TextUtils
import com.dortefen.mis.flutter.plugin.mis_flutter_plugin.MethodPlugin
import com.dortefen.mobile.base.app.BaseApplication
import com.dortefen.mobile.middle.mis.base.route.Router
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

// okr消息分享插件
class OkrSharePlugin(binaryMessenger: BinaryMessenger) : MethodChannel.MethodCallHandler,
    MethodPlugin {

    companion object {
        /**
         * Router path of the native page that receives the share bundle.
         */
        private const val ROUTER_OKR_SHARE = "mis://Forward/ScheduleShare"
    }

    /**
     * 分享
     */
    private var channel: MethodChannel

    init {
        channel = MethodChannel(binaryMessenger, "plugins.flutter.mis/share")
        channel.setMethodCallHandler(this)
    }

    override fun destroy() {
        channel.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when {
            call.method.equals("shareOkr") -> {
                try {
                    val appId = call.argument<String>("appId")
                    val topicId = call.argument<String>("topicId")
                    val okrData = call.argument<String>("okrData")
                    var pushTitle = call.argument<String>("pushTitle")
                    // A null or empty title falls back to a fixed default, so the bundle always
                    // carries a non-empty title.
                    if (TextUtils.isEmpty(pushTitle)) {
                        pushTitle = "okr分享"
                    }
                    val bundle = Bundle()
                    bundle.putString("appId", appId)
                    bundle.putString("topicId", topicId)
                    // Stored under the key data, not okrData.
                    bundle.putString("data", okrData)
                    bundle.putString("pushTitle", pushTitle)
                    Router.build(ROUTER_OKR_SHARE).with(bundle)
                        .go(BaseApplication.getAppContext())
                    // Replies as soon as the route call returns without throwing.
                    result.success(null)
                } catch (e: Exception) {
                    // Missing appId, topicId or okrData do not reach here; they are put into the
                    // bundle as null.
                    result.error("error", "分享失败", "")
                }
            }
            else -> {
                result.notImplemented()
            }
        }
    }

}
