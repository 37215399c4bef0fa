/*
 * Supplies login and app-version data to the Flutter side as string maps. Each call builds a fresh
 * map from shared preferences and the app's version info. The login-user map repeats the four
 * cookie fields and adds the user's display name and avatar.
 */
package com.dortefen.crm.plugin.fluttermodule.router

import com.dortefen.crm.plugin.flutter_router_api.user.ILoginUserService
import com.dortefen.mobile.annotation.Route
import com.dortefen.mobile.base.app.BaseApplication
import com.dortefen.mobile.base.common.utils.AppUtils
import com.dortefen.mobile.base.common.utils.SpHelper

@Route(path = "/mis/flutter/loginUser")
class LoginUserService : ILoginUserService {
    override fun init() {
    }

    /**
     * The ticket comes from preferences and authSource is a fixed string. versionCode is the
     * numeric version turned into text, so a code of 42 becomes "42".
     */
    override fun getCookie(): MutableMap<String, String> {
        return hashMapOf(
            "crmsaasAuthTicket" to SpHelper.getInstance(BaseApplication.getAppContext()).getString("crmsaasAuthTicket"),
            "authSource" to "crmsaas-meishi-android",
            "versionCode" to AppUtils.getAppVersionCode(BaseApplication.getAppContext()).toString(),
            "versionName" to AppUtils.getAppVersionName(BaseApplication.getAppContext())
        )
    }

    override fun getLoginUser(): MutableMap<String, String> {
        // realName and avatar come from the helper's no-argument getInstance, unlike the ticket
        // read. The avatar value is stored under the headImg key.
        return hashMapOf("crmsaasAuthTicket" to SpHelper.getInstance(BaseApplication.getAppContext()).getString("crmsaasAuthTicket"),
            "authSource" to "crmsaas-meishi-android",
            "versionCode" to AppUtils.getAppVersionCode(BaseApplication.getAppContext()).toString(),
            "versionName" to AppUtils.getAppVersionName(BaseApplication.getAppContext()),
            "realName" to SpHelper.getInstance().getString("realName"),
            "avatar" to SpHelper.getInstance().getString("headImg"))
    }
}
