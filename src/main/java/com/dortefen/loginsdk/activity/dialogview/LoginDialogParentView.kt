/*
 * Builds and drives the shared frame of a login dialog: a title, a swappable login-content
 * container, a protocol agreement checkbox, a loading overlay and a row of third-party login
 * icons. createView inflates the layout, binds the views, reads the title and social-panel flags
 * from the request params, and then applies them in configView. A click on a third-party icon
 * passes through the protocol check, a network check and the loading overlay before ThirdManager
 * handles the request. mIThirdLoginCallback and mLoginEventCallback hide the overlay again.
 * createView must run before any method that touches the lateinit protocolCheckBox.
 */
package com.dortefen.loginsdk.activity.dialogview

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.dortefen.loginsdk.R
import com.dortefen.loginsdk.activity.IPageAction
import com.dortefen.loginsdk.data.AppConfig2
import com.dortefen.loginsdk.external.Request
import com.dortefen.loginsdk.internal.LoginEventCallback
import com.dortefen.loginsdk.model.PassportCommonBean
import com.dortefen.loginsdk.thirdapi.IThirdLoginCallback
import com.dortefen.loginsdk.thirdapi.ThirdManager
import com.dortefen.loginsdk.thirdapi.qqauth.QQAuthClient
import com.dortefen.loginsdk.thirdapi.wxauth.WXAuth
import com.dortefen.loginsdk.utils.LoginProtocolController
import com.dortefen.loginsdk.utils.NetworkUtils2
import com.dortefen.loginsdk.utils.ToastUtils2
import com.dortefen.loginsdk.views.ProtocolDialog
import com.dortefen.loginsdk.views.base.NativeLoadingLayout
import com.dortefen.loginsdk.views.base.RecycleImageView

class LoginDialogParentView constructor(
    private val mRequest: Request,
    private val mActivity: Activity?
) : IPageAction, View.OnClickListener {

    private var titleView: TextView? = null
    /**
     * Set only in createView. refuseDoLoginWithProtocol, getProtocolCheckStatus and setLoginView
     * throw UninitializedPropertyAccessException if they are called before it.
     */
    private lateinit var protocolCheckBox: CheckBox
    private var protocolTextView: TextView? = null
    internal var loginViewContainer: LinearLayout? = null
    private var loadingView: NativeLoadingLayout? = null
    private var loginProtocolContainer: LinearLayout? = null
    private var mWXLoginIcon: RecycleImageView? = null
    private var mQQLoginIcon: RecycleImageView? = null
    private var mSinaLoginIcon: RecycleImageView? = null
    private var mThirdPanel: View? = null
    /**
     * Computed once in createView and read by configView. setIsThirdLoginShow changes the panel's
     * visibility without updating this field.
     */
    private var mIsThirdLoginShow: Boolean = false
    private var mTitle: String? = null
    var onCloseOnClickListener: View.OnClickListener? = null

    var onIThirdLoginClick: IThirdLoginClick? = null


    /**
     * Runs after each third-party login attempt. A failure toast appears only when the activity
     * exists and is not finishing; a null activity gives null == false, so no toast is shown. The
     * loading overlay is hidden in every case.
     */
    private val mIThirdLoginCallback = IThirdLoginCallback { isSuccess, msg ->
        if (mActivity?.isFinishing == false) {
            if (!isSuccess) {
                ToastUtils2.showToast(msg)
            }
        }
        onLoadFinished()
    }

    //处理回调事件
    private val mLoginEventCallback = object : LoginEventCallback() {

        override fun onJumpActivityBack(isSuccess: Boolean, msg: String, passportCommonBean: PassportCommonBean) {
            super.onJumpActivityBack(isSuccess, msg, passportCommonBean)
            onLoadFinished()
        }

        override fun onLoginFinished(isSuccess: Boolean, msg: String, passportCommonBean: PassportCommonBean) {
            onLoadFinished()
        }

        override fun onWebPageClose(isSuccess: Boolean, msg: String, passportCommonBean: PassportCommonBean) {
            super.onWebPageClose(isSuccess, msg, passportCommonBean)
            onLoadFinished()
        }
    }


    /**
     * Applies the state read in createView, so it must run after mIsThirdLoginShow and mTitle are
     * set. The QQ and WeChat icons are hidden when their auth clients report no injection, and the
     * Sina icon is always hidden here. An empty or null title keeps the layout's own text.
     */
    private fun configView() {
        loginProtocolContainer?.visibility = View.VISIBLE
        updateProtocol(Bundle(), LoginProtocolController.LOGIN_TIPS)
        if (!QQAuthClient.isInject()) {
            mQQLoginIcon?.visibility = View.GONE
        }
        if (!WXAuth.isInject()) {
            mWXLoginIcon?.visibility = View.GONE
        }
        mSinaLoginIcon?.visibility = View.GONE
        if (!mIsThirdLoginShow) {
            mThirdPanel?.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(mTitle)) {
            titleView?.text = mTitle
        }
    }

    fun createView(): View? {
        val view = LayoutInflater.from(mActivity).inflate(R.layout.loginsdk_dialog_base_login_view, null)
        if (view == null) return null
        titleView = view.findViewById(R.id.login_dialog_title)
        protocolCheckBox = view.findViewById(R.id.login_dialog_protocol_check)
        protocolTextView = view.findViewById(R.id.login_dialog_protocol_txt)
        loginViewContainer = view.findViewById(R.id.login_dialog_container)
        loadingView = view.findViewById(R.id.loading_dialog_content_layout)
        loginProtocolContainer = view.findViewById(R.id.login_dialog_protocol_container)
        mWXLoginIcon = view.findViewById(R.id.wx_login_icon)
        mWXLoginIcon?.setOnClickListener(this)
        mQQLoginIcon = view.findViewById(R.id.qq_login_icon)
        mQQLoginIcon?.setOnClickListener(this)
        mSinaLoginIcon = view.findViewById(R.id.sina_login_icon)
        mSinaLoginIcon?.setOnClickListener(this)
        mThirdPanel = view.findViewById(R.id.third_panel)

        // The panel is shown only when this request param equals 1 and the app-level social login
        // switch is also on.
        mIsThirdLoginShow =
            mRequest.getParams().getInt("com.dortefen:loginsdk:is_social_entrance_enable") == 1 && AppConfig2.isSocialLoginEnabled()

        mTitle = mRequest.getParams().getString("com.dortefen:loginsdk:web_jump_title")

        view.findViewById<View>(R.id.user_close).setOnClickListener(this)

        configView()
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View?) {
            }

            override fun onViewDetachedFromWindow(v: View?) {
            }
        })
        return view
    }

    override fun onClick(v: View?) {
        // Each login icon maps to its own operate code for thirdLoginByType. The close button is
        // forwarded to onCloseOnClickListener, and a null view matches no branch.
        when (v?.id) {
            R.id.wx_login_icon -> thirdLoginByType(11)
            R.id.sina_login_icon -> thirdLoginByType(25)
            R.id.qq_login_icon -> thirdLoginByType(24)
            R.id.user_close -> onCloseOnClickListener?.onClick(v)
        }
    }

    private fun thirdLoginByType(operate: Int) {
        // If the protocol is not yet accepted, the login is deferred into the confirm runnable and
        // this call returns; otherwise it proceeds at once.
        if (refuseDoLoginWithProtocol(Bundle(), LoginProtocolController.LOGIN_TIPS, Runnable { doThirdLogin(operate) })) return
        doThirdLogin(operate)
    }

    /**
     * Stops with a toast when offline, before the listener is told or the overlay is shown. The
     * overlay is shown before the request goes to ThirdManager so that mIThirdLoginCallback can
     * hide it when the result arrives.
     */
    private fun doThirdLogin(operate: Int) {
        if (!NetworkUtils2.isNetworkAvailable()) {
            ToastUtils2.showToastRes(R.string.net_unavailable_exception_msg)
            return
        }
        onIThirdLoginClick?.onThirdLogin(operate)
        val request = Request.Builder().setOperate(operate).create()
        onLoading()
        ThirdManager.getInstance().handleThirdRequest(request, mIThirdLoginCallback)
    }

    override fun onLoading() {
        loadingView?.visibility = View.VISIBLE
    }

    override fun onLoadFinished() {
        loadingView?.visibility = View.GONE
    }

    /**
     * Returns true when the checkbox is unticked, after showing ProtocolDialog. Confirming ticks
     * the box, while cancel leaves it unticked so the next click asks again. Returns false when
     * the box is already ticked, meaning the caller may continue.
     */
    fun refuseDoLoginWithProtocol(
        bundle: Bundle,
        source: Int,
        confirmRunnable: Runnable?
    ): Boolean {
        if (!protocolCheckBox.isChecked) {
            ProtocolDialog(mActivity, bundle, source, object : ProtocolDialog.ConfirmListener {
                override fun confirm() {
                    protocolCheckBox.isChecked = true
                    // the pending action only runs when the dialog allows continuing after confirmation
                    if (confirmRunnable != null && ProtocolDialog.continueAfterConfirm) {
                        confirmRunnable.run()
                    }
                }

                override fun cancel() {
                }
            }).show()
            return true
        }
        return false
    }

    /**
     * True only when the protocol row is shown and ticked; configView makes the row visible.
     */
    fun getProtocolCheckStatus(): Boolean = loginProtocolContainer?.visibility == View.VISIBLE && protocolCheckBox.isChecked

    fun updateProtocol(bundle: Bundle, source: Int) {
        // Each call uses a fresh controller to parse the compact protocol text for the given
        // source into protocolTextView.
        LoginProtocolController().parseCompact(bundle, protocolTextView, source)
    }

    fun setLoginView(view: View?) {
        //加载原始登录框
        view?.let {
            // Replaces any previous content, so only one login view sits in the container. A null
            // view leaves the container, checkbox and text unchanged.
            loginViewContainer?.removeAllViews()
            loginViewContainer?.addView(it)
            // Unticking makes the user agree again for the new login view.
            protocolCheckBox.isChecked = false
            updateProtocol(Bundle(), LoginProtocolController.LOGIN_TIPS)
        }

    }

    fun setIsThirdLoginShow(isShow: Boolean) {
        // Does not re-check the request param or the app switch that createView used.
        mThirdPanel?.visibility = if (isShow) View.VISIBLE else View.GONE
    }
}
