/*
 * Answers Flutter calls on the loginUser channel with the current user's cookies or login user.
 * Each call looks up an ILoginUserService through Router by path, using the application context,
 * and returns its value. A missing service, a null value or any exception all reply with the same
 * error code and message, and unknown methods get notImplemented.
 */
package com.dortefen.mis.flutter.plugin.mis_flutter_plugin.plugins

import com.dortefen.crm.plugin.flutter_router_api.user.ILoginUserService
import com.dortefen.mis.flutter.plugin.mis_flutter_plugin.MethodPlugin
import com.dortefen.mobile.base.app.BaseApplication
import com.dortefen.mobile.middle.mis.base.route.Router
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

// 登录用户插件
class LoginUserPlugin(binaryMessenger: BinaryMessenger) : MethodChannel.MethodCallHandler,
    MethodPlugin {

    /**
     * 登录用户插件
     */
    private var channel: MethodChannel

    /**
     * The handler is bound as soon as the object exists, so calls can arrive right after
     * construction; destroy unbinds it.
     */
    init {
        channel = MethodChannel(binaryMessenger, "plugins.flutter.mis/loginUser")
        channel.setMethodCallHandler(this)
    }

    override fun destroy() {
        channel.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when {
            call.method.equals("getCookie") -> {
                try {
                    // The service is resolved on every call rather than cached; a null navigation
                    // result leaves cookies null, which takes the error branch.
                    val iUserService = Router.build("/mis/flutter/loginUser")
                        .navigation(BaseApplication.getAppContext()) as ILoginUserService?
                    val cookies: Map<String, String>? = iUserService?.getCookie()
                    if (cookies != null) {
                        result.success(cookies)
                    } else {
                        result.error("error", "获取失败", "")
                    }
                } catch (e: Exception) {
                    result.error("error", "获取失败", "")
                }
            }
            call.method.equals("getLoginUser") -> {
                try {
                    // A navigation result that is not an ILoginUserService fails the cast and
                    // lands in the catch block.
                    val iUserService = Router.build("/mis/flutter/loginUser")
                        .navigation(BaseApplication.getAppContext()) as ILoginUserService?
                    val loginUser = iUserService?.getLoginUser()
                    if (loginUser != null) {
                        result.success(loginUser)
                    } else {
                        result.error("error", "获取失败", "")
                    }
                } catch (e: Exception) {
                    result.error("error", "获取失败", "")
                }
            }
            else -> {
                // Tells the Dart side the method name is unknown rather than that it failed.
                result.notImplemented()
            }
        }
    }

}
