/*
 * Builds and swaps the login dialog content for an activity: one parent view frames whichever
 * login view (phone, account, gateway or biometric) the request or a later switch selects.
 * createView must run first, because it stores the request that the parent view is built with; the
 * parent is built once and reused on later calls. Each login view is created lazily and cached by
 * a string key, and the view last shown is also stored under a shared current-view key, which exit
 * handling and third-party login logging read. Login views call back into this controller, which
 * forwards loading, protocol and switch events to the parent view.
 */
package com.dortefen.loginsdk.activity.dialogview

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.dortefen.loginsdk.external.Request
import com.dortefen.loginsdk.internal.LoginOperateSupport
import com.dortefen.loginsdk.internal.gateway.GatewayManager
import com.dortefen.loginsdk.report.ActionLogger

class LoginViewController(private val mActivity: Activity) : IDialogLoginAction, IThirdLoginClick {

    /**
     * Assigned at the start of createView; checkInstallParentView reads it, so that method must
     * not run before the first createView.
     */
    private lateinit var mRequest: Request

    /**
     * Holds one view per kind key, plus an extra entry under CACHE_KEY_CURRENT_VIEW that points at
     * one of those same view objects.
     */
    private val loginViewCacheMap: MutableMap<String, BaseLoginView> = mutableMapOf()
    private var loginDialogParentView: LoginDialogParentView? = null

    private fun checkInstallParentView() {
        // Builds the parent only once, and not while the activity is finishing, so
        // loginDialogParentView may stay null and every later call on it is skipped through safe
        // calls.
        if (loginDialogParentView == null && !mActivity.isFinishing) {
            loginDialogParentView = LoginDialogParentView(mRequest, mActivity)
        }
    }

    /**
     * 创建默认的登陆界面显示
     */
    private fun createDefaultLoginView(): View? {
        // Picks the first usable method in order: biometric if LoginOperateSupport reports 44 as
        // supported, then gateway, else phone.
        return when {
            LoginOperateSupport.isSupported(44) -> getCurrentLoginView("cache_key_biometric_view")
            GatewayManager.canUseGateway() -> getCurrentLoginView("cache_key_gateway_view")
            else -> getCurrentLoginView("cache_key_phone_view")
        }
    }

    private fun getCurrentLoginView(cacheLoginKey: String): View? {
        if (TextUtils.isEmpty(cacheLoginKey)) {
            return null
        }
        // A view is built, wired back to this controller as its dialog action and cached only the
        // first time its key is asked for; an unknown key builds nothing and leads to a null
        // result.
        if (loginViewCacheMap[cacheLoginKey] == null) {
            when (cacheLoginKey) {
                "cache_key_phone_view" -> {
                    val phoneLoginView = PhoneLoginView(mActivity)
                    phoneLoginView.setMIDialogLoginAction(this)
                    loginViewCacheMap["cache_key_phone_view"] = phoneLoginView
                    phoneLoginView.createView()
                }
                "cache_key_account_view" -> {
                    val accountLoginView = AccountLoginView(mActivity)
                    accountLoginView.setMIDialogLoginAction(this)
                    loginViewCacheMap["cache_key_account_view"] = accountLoginView
                    accountLoginView.createView()
                }
                "cache_key_gateway_view" -> {
                    val gatewayLoginView = GatewayLoginView(mActivity)
                    gatewayLoginView.setMIDialogLoginAction(this)
                    loginViewCacheMap["cache_key_gateway_view"] = gatewayLoginView
                    gatewayLoginView.createView()
                }
                "cache_key_biometric_view" -> {
                    val biometricView = BiometricLoginView(mActivity)
                    biometricView.setMIDialogLoginAction(this)
                    loginViewCacheMap["cache_key_biometric_view"] = biometricView
                    biometricView.createView()
                }
            }
        }

        var loginView: View? = null
        // Marks the returned view as current, so onExitLoginProcess and onThirdLogin act on the
        // view last shown.
        loginViewCacheMap[cacheLoginKey]?.let {
            loginViewCacheMap[CACHE_KEY_CURRENT_VIEW] = it
            loginView = it.loginView
        }
        // The third-party login row is shown for phone and account views and hidden for biometric
        // and gateway ones; for example switchGatewayLogin hides it, and an unknown key leaves it
        // shown.
        if ("cache_key_biometric_view" != cacheLoginKey && "cache_key_gateway_view" != cacheLoginKey) {
            loginDialogParentView?.setIsThirdLoginShow(true)
        } else {
            loginDialogParentView?.setIsThirdLoginShow(false)
        }
        return loginView
    }

    fun createView(request: Request): View? {
        mRequest = request
        checkInstallParentView()
        val parentView = loginDialogParentView?.createView()
        // Chooses the initial view from request.operate; 33 falls back to phone when gateway is
        // unavailable, and any unlisted value gives null.
        val dialogView: View? = when (request.operate) {
            1 -> createDefaultLoginView()
            21 -> getCurrentLoginView("cache_key_phone_view")
            33 -> {
                if (GatewayManager.canUseGateway()) {
                    getCurrentLoginView("cache_key_gateway_view")
                } else {
                    getCurrentLoginView("cache_key_phone_view")
                }
            }
            35 -> getCurrentLoginView("cache_key_account_view")
            44 -> getCurrentLoginView("cache_key_biometric_view")
            else -> null
        }
        // The login view is attached and the listeners are set only when the parent view exists;
        // the close button ends the current login view's process before finishing the activity.
        dialogView?.let {
            if (parentView != null) {
                loginDialogParentView?.setLoginView(it)
                loginDialogParentView?.onIThirdLoginClick = this
                loginDialogParentView?.onCloseOnClickListener = View.OnClickListener {
                    onExitLoginProcess()
                    if (!mActivity.isFinishing) {
                        mActivity.finish()
                    }
                }
            }
        }
        // Returns null when no login view matched, so callers get the framed parent only when it
        // has content.
        return if (dialogView != null) parentView else null
    }

    fun onDestroy() {
        // Releases each cached view and empties the cache, so a later getCurrentLoginView builds
        // fresh views.
        loginViewCacheMap.entries.forEach {
            val key = it.key
            it.value.release()
        }
        loginViewCacheMap.clear()
    }

    fun onExitLoginProcess() {
        // Does nothing when no view has been shown yet or after onDestroy has cleared the cache.
        val currentLoginView = loginViewCacheMap[CACHE_KEY_CURRENT_VIEW]
        currentLoginView?.onExitLoginProcess()
    }

    override fun onLoadFinished() {
        loginDialogParentView?.onLoadFinished()
    }

    override fun onLoading() {
        loginDialogParentView?.onLoading()
    }

    override fun onThirdLogin(requestOperator: Int) {
        // Logs an action only when the current view is a phone or account view and the operator is
        // 11 or 24; any other combination logs nothing.
        when (loginViewCacheMap[CACHE_KEY_CURRENT_VIEW]) {
            is PhoneLoginView -> when (requestOperator) {
                11 -> ActionLogger.log(10266L)
                24 -> ActionLogger.log(10267L)
            }
            is AccountLoginView -> when (requestOperator) {
                11 -> ActionLogger.log(10275L)
                24 -> ActionLogger.log(10276L)
            }
        }
    }

    override fun refuseDoLoginWithProtocol(
        bundle: Bundle,
        source: Int,
        confirmRunnable: Runnable?
    ): Boolean {
        // Returns false when no parent view exists.
        return loginDialogParentView?.refuseDoLoginWithProtocol(bundle, source, confirmRunnable)
            ?: false
    }

    override fun switchAccountLogin() {
        // Each switch goes through getCurrentLoginView, so it reuses a cached view and updates the
        // current-view entry and the third-party row before the parent swaps its content.
        loginDialogParentView?.setLoginView(getCurrentLoginView("cache_key_account_view"))
    }

    override fun switchBiometricLogin() {
        loginDialogParentView?.setLoginView(getCurrentLoginView("cache_key_biometric_view"))
    }

    override fun switchGatewayLogin() {
        loginDialogParentView?.setLoginView(getCurrentLoginView("cache_key_gateway_view"))
    }

    override fun switchPhoneLogin() {
        loginDialogParentView?.setLoginView(getCurrentLoginView("cache_key_phone_view"))
    }

    override fun updateProtocol(bundle: Bundle, source: Int) {
        loginDialogParentView?.updateProtocol(bundle, source)
    }

    companion object {
        const val CACHE_KEY_CURRENT_VIEW = "cache_key_current_view"
    }

}
