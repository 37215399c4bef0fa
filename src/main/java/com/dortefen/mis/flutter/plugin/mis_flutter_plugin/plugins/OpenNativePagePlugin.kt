/*
 * Lets Flutter open two native pages through Router: a contact detail page for a given user id and
 * the current user's own page. Each branch routes with the application context and replies success
 * with no value. If routing throws, the branch replies with an error carrying its own message, and
 * other methods get notImplemented.
 */
package com.dortefen.mis.flutter.plugin.mis_flutter_plugin.plugins

import android.os.Bundle
import com.dortefen.mis.flutter.plugin.mis_flutter_plugin.MethodPlugin
import com.dortefen.mobile.base.app.BaseApplication
import com.dortefen.mobile.middle.mis.base.route.Router
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

// 打开Native页面插件
class OpenNativePagePlugin(binaryMessenger: BinaryMessenger) : MethodChannel.MethodCallHandler,
    MethodPlugin {

    /**
     * Bound in init and unbound in destroy.
     */
    private var channel: MethodChannel

    init {
        channel = MethodChannel(binaryMessenger, "plugins.flutter.mis/openNativePage")
        channel.setMethodCallHandler(this)
    }

    override fun destroy() {
        channel.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when {
            call.method.equals("openUserDetail") -> {
                try {
                    // A missing userId is not rejected; the bundle then carries a null
                    // extra_im_user_id.
                    val userId = call.argument<String>("userId")

                    val bundle = Bundle()
                    bundle.putString("extra_im_user_id", userId)
                    Router.build("mis://im/contact/detail")
                        .with(bundle)
                        .go(BaseApplication.getAppContext())
                    result.success(null)
                } catch (e: Exception) {
                    result.error("error", "查看个人详情失败", "")
                }
            }
            call.method.equals("openMeDetail") -> {
                try {
                    Router.build("mis://home/me")
                        .with("from", "okr")
                        .go(BaseApplication.getAppContext())
                    result.success(null)
                } catch (e: Exception) {
                    result.error("error", "查看当前登录用户详情失败", "")
                }
            }
            else -> {
                result.notImplemented()
            }
        }
    }

}
