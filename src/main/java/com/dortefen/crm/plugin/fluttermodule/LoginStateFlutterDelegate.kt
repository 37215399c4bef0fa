/*
 * Listens for login state and forwards it to FlutterService by starting it with login set to true
 * or false. Engines are therefore built after login and destroyed after logout. Failures to start
 * the service are printed and then ignored. The delegate's tag is its fully qualified class name,
 * and it reports no key.
 */
package com.dortefen.crm.plugin.fluttermodule

import android.content.Intent

import com.dortefen.androidcomponent.login.UserStatusDelegate
import com.dortefen.mobile.base.app.BaseApplication

class LoginStateFlutterDelegate : UserStatusDelegate {
    private val TAG: String = LoginStateFlutterDelegate::class.java.name
    override fun getTag(): String {
        return TAG
    }

    override fun getKey(): String? {
        return null
    }

    override fun onLogin() {
        try {
            val it = Intent(BaseApplication.getAppContext(), FlutterService::class.java)
            it.putExtra("login", true)
            BaseApplication.getAppContext().startService(it)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onLogout() {
        try {
            val it = Intent(BaseApplication.getAppContext(), FlutterService::class.java)
            it.putExtra("login", false)
            BaseApplication.getAppContext().startService(it)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


}
