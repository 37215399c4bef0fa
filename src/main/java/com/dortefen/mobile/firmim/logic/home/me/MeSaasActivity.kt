/*
 * Shows a settings screen with the user's stored name, department and avatar, the app version, and
 * rows that open other screens, routed web pages, and logout or account-deletion dialogs. A
 * version check goes through getLatestVersionInfo, which is guarded by isPressing and isLoading
 * and shows a spinner. mCallback then hides the spinner and either passes the version info to
 * UpdateManager or shows a toast. Between onCreate and onDestroy the activity listens on the event
 * bus and reloads the avatar on an update_avatar event.
 */
package com.dortefen.mobile.firmim.logic.home.me

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import com.bumptech.glide.Glide
import com.liulishuo.filedownloader.model.FileDownloadStatus
import com.pnikosis.materialishprogress.ProgressWheel
import com.dortefen.mobile.annotation.Route
import com.dortefen.mobile.base.app.BaseActivity
import com.dortefen.mobile.base.app.BaseApplication
import com.dortefen.mobile.base.common.callback.IRequestUICallBack
import com.dortefen.mobile.base.common.utils.ActivityUtils
import com.dortefen.mobile.base.common.utils.AppUtils
import com.dortefen.mobile.base.common.utils.NetworkUtils
import com.dortefen.mobile.base.common.utils.PhoneUtils
import com.dortefen.mobile.base.common.utils.ScreenUtils
import com.dortefen.mobile.base.common.utils.SpHelper
import com.dortefen.mobile.firmim.R
import com.dortefen.mobile.firmim.common.update.FileDownloadHelper
import com.dortefen.mobile.firmim.common.update.UpdateManager
import com.dortefen.mobile.firmim.logic.privacy.PrivacyPermissionActivity
import com.dortefen.mobile.firmim.logic.request.AppRequestCenter
import com.dortefen.mobile.firmim.logic.request.model.DVersionInfo
import com.dortefen.mobile.firmim.logic.setting.DownloadActivity
import com.dortefen.mobile.firmim.logic.setting.FeedbackActivity
import com.dortefen.mobile.firmim.logic.setting.NewMessageNoticeActivity
import com.dortefen.mobile.imlib.event.MyEventBus
import com.dortefen.mobile.imlib.event.MyEventBusEvent
import com.dortefen.mobile.lib.analysis.AnalysisCenter
import com.dortefen.mobile.lib.net.ParamsArrayList
import com.dortefen.mobile.middle.mis.base.route.Router
import com.dortefen.mobile.plugin.contact.activity.ContactDetailActivity
import com.dortefen.mobile.plugin.view.dialog.SimpleDialog
import com.dortefen.mobile.router_base.login.ILogoutService
import de.hdodenhof.circleimageview.CircleImageView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "mis://home/me")
class MeSaasActivity : BaseActivity(), View.OnClickListener {
    private val TAG = "meSaas"

    /**
     * isLoading stays true from sending the version request until either callback branch runs;
     * isPressing stays true until mHandler clears it.
     */
    private var isLoading = false
    private var isPressing = false
    private var updateManager: UpdateManager? = null
    private var dialog: SimpleDialog? = null

    /**
     * Clears isPressing 300 ms after the latest version-check tap, so taps are debounced even if
     * the request returns quickly. Built in a field initialiser, it uses the looper of the thread
     * that creates the activity.
     */
    private val mHandler = object : Handler(Looper.myLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            isPressing = false
        }
    }

    /**
     * Handles only the version request in practice; the logout branches do nothing, and any other
     * request ID matches no branch in either when.
     */
    private val mCallback = object : IRequestUICallBack() {
        override fun onUIThreadSuccess(requestID: String, result: Any, extra: java.util.HashMap<*, *>?) {
            when (requestID) {
                "logout" -> {
                }
                "getLatestVersionInfo" -> {
                    isLoading = false
                    findViewById<ProgressWheel>(R.id.progress_bar_setting_version).run {
                        visibility = View.GONE
                    }
                    // The new-version badge follows the stored upgrade_version_is_new flag rather
                    // than the result just received, and it stays hidden when the key is absent.
                    val res = SpHelper.getInstance(BaseApplication.getAppContext())
                            .getBoolean("upgrade_version_is_new", false)
                    if (res) {
                        findViewById<TextView>(R.id.txt_setting_new).visibility = View.VISIBLE
                    } else {
                        findViewById<TextView>(R.id.txt_setting_new).visibility = View.GONE
                    }
                    // The cast throws if a success for this ID carries anything other than
                    // DVersionInfo.
                    val versionInfo = result as DVersionInfo
                    updateManager?.checkUpdate(versionInfo, false)
                }
            }
        }

        override fun onUIThreadFail(
            requestID: String,
            errorCode: String,
            errorMsg: String,
            extra: java.util.HashMap<*, *>?
        ) {
            when (requestID) {
                "logout" -> {
                }
                "getLatestVersionInfo" -> {
                    // error starts as the server message and is replaced only for the two
                    // no-update codes. For example, errorCode "0" shows the already-latest text
                    // and hides the badge, while any other code shows errorMsg as given.
                    var error = errorMsg
                    isLoading = false
                    findViewById<ProgressWheel>(R.id.progress_bar_setting_version).run {
                        visibility = View.GONE
                    }
                    // -04005是没有最新的
                    if (errorCode == "-04005" || errorCode.equals("0")) {
                        error = "当前已是最新版本"
                        findViewById<TextView>(R.id.txt_setting_new).visibility = View.GONE
                    }
                    Toast.makeText(this@MeSaasActivity, error, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun onCreate(bundle: Bundle?) {
        // useMisStyle runs before super.onCreate. setContentView precedes initView and
        // setListeners because both look views up by ID, and the UpdateManager is created before
        // any click can reach the version check.
        useMisStyle()
        super.onCreate(bundle)
        setContentView(R.layout.activity_me_saas)
        initView()
        initData()
        setListeners()
        MyEventBus.getInstance().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the subscription made at the end of onCreate, so onEvent no longer reaches a
        // destroyed activity.
        MyEventBus.getInstance().unregister(this)
    }

    private fun initView() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        ActivityUtils.initToolbarBack(this, toolbar)
        supportActionBar?.run {
            title = "设置"
        }
        // Name and department fall back to empty text when SpHelper has no stored value.
        var sp = SpHelper.getInstance(this)
        val name: String = sp.getString("realName", "")
        findViewById<TextView>(R.id.myName).text = name
        val post = sp.getString("depart", "")
        findViewById<TextView>(R.id.myPost).text = post
        updateAvatar()
        // Shows the version as the name followed by the code in brackets, for example 2.3.1(45).
        findViewById<TextView>(R.id.txt_setting_version).text = AppUtils.getAppVersionName(BaseApplication.getAppContext()) + "(" + AppUtils.getAppVersionCode(BaseApplication.getAppContext()) + ")"
    }

    private fun initData() {
        updateManager = UpdateManager(this, null)
    }

    private fun setListeners() {
        findViewById<Button>(R.id.btn_setting_logout).setOnClickListener(this)
        findViewById<TextView>(R.id.setting_no_disturb_txt).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.setting_feedback_txt).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.setting_update_layout).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.fl_headIcon).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.setting_privacy_layout).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.setting_use_rule_layout).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.setting_userinfolist_layout).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.setting_permissionlist_layout).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.setting_shareinfos).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_setting_deleteaccount).setOnClickListener(this)
    }

    /**
     * Reloads the avatar from the stored headImg URL, adding query parameters that ask for a 100
     * by 100 middle crop. The same default drawable shows while loading and on error.
     */
    private fun updateAvatar() {
        val sp = SpHelper.getInstance(this)
        var avatar = sp.getString("headImg", "")
        Glide.with(this)
            .load("$avatar?h=100&w=100&ss=1&cpos=middle")
            .thumbnail(0.5f)
            .centerCrop()
            .dontAnimate()
            .error(R.drawable.icon_favicon_male)
            .placeholder(R.drawable.icon_favicon_male)
            .into(findViewById<CircleImageView>(R.id.headIcon))
    }

    override fun onClick(view: View?) {
        // The non-null assertion throws if onClick gets a null view.
        when (view!!.id) {
            R.id.btn_setting_logout -> {
                // The logout dialog is built once and kept in the dialog field, so later taps show
                // the same instance.
                if (dialog == null) {
                    val builder = SimpleDialog.Builder(this)
                    builder.apply {
                        setPositiveButton("确定")
                        setNegativeButton("取消")
                        setMessage(com.dortefen.mobile.firmim.R.string.you_sure_exit)
                        setOnClickListener(object : SimpleDialog.OnSimpleDialogListener {
                            override fun onNegativeButton(p0: String?, p1: Any?) {
                            }

                            // Without a network the toast is shown first, but logout() is called
                            // in both cases.
                            override fun onPositiveButton(p0: String?, p1: Any?) {
                                if (!NetworkUtils.isConnected(this@MeSaasActivity)) {
                                    Toast.makeText(
                                        this@MeSaasActivity,
                                        R.string.no_connect_network,
                                        Toast.LENGTH_SHORT
                                    )
                                        .show()
                                }
                                logout()
                            }
                        })
                    }
                    dialog = builder.create()
                }
                dialog?.show()
            }
            R.id.fl_headIcon -> {
                // Opens the contact detail page for the user ID stored under userTag.
                var intent = Intent(this, ContactDetailActivity::class.java)
                intent.putExtra("userId", SpHelper.getInstance(this).getString("userTag"))
                startActivity(intent)
            }
            R.id.setting_feedback_txt -> startActivity(Intent(this, FeedbackActivity::class.java))
            R.id.setting_no_disturb_txt -> {
                startActivity(Intent(this, NewMessageNoticeActivity::class.java))
                AnalysisCenter.onEvent(this, "mine_setting_notice")
            }
            R.id.setting_update_layout -> {
                // While an update download is paused or in progress, the tap opens the download
                // screen instead of checking again.
                var status = FileDownloadHelper.getInstance().status
                if (status != FileDownloadStatus.paused.toInt()
                    && status != FileDownloadStatus.progress.toInt()
                ) {
                    getLatestVersionInfo()
                    // Removing pending message 100 before sending it again leaves only one reset
                    // queued, timed 300 ms after the latest tap. For example, taps at 0 and 200 ms
                    // clear isPressing at 500 ms.
                    mHandler?.removeMessages(100)
                    mHandler?.sendEmptyMessageDelayed(100, 300)
                    AnalysisCenter.onEvent(this, "mine_setting_checkNewVersion")
                } else {
                    startActivity(Intent(this, DownloadActivity::class.java))
                }
            }
            R.id.setting_privacy_permission_layout -> {
                startActivity(Intent(this, PrivacyPermissionActivity::class.java))
            }
            // Each of these rows opens the routed web page with a fixed address and a title:
            // privacy policy, usage agreement, personal information collection list, app
            // permission list and third-party sharing list.
            R.id.setting_privacy_layout ->
                Router.build("mis://web/WebActivity")
                    .with("url", "https://portal.example/docs/privacy.html")
                    .with("title", "隐私政策")
                    .go(this)
            R.id.setting_use_rule_layout ->
                Router.build("mis://web/WebActivity")
                    .with("url", "https://portal.example/docs/use_role.html")
                    .with("title", "使用协议")
                    .go(this)
            R.id.setting_userinfolist_layout ->
                Router.build("mis://web/WebActivity")
                    .with("url", "https://portal.example/docs/user_info_list.html")
                    .with("title", "个人信息收集清单")
                    .go(this)
            R.id.setting_permissionlist_layout ->
                Router.build("mis://web/WebActivity")
                    .with("url", "https://portal.example/docs/permission_list.html")
                    .with("title", "应用权限清单")
                    .go(this)
            R.id.setting_shareinfos ->
                Router.build("mis://web/WebActivity")
                    .with("url", "https://portal.example/docs/share_infos.html")
                    .with("title", "与第三方共享个人信息清单")
                    .go(this)
            R.id.btn_setting_deleteaccount -> {
                deleteAccount()
            }
        }
    }

    /**
     * Runs on the main thread. A null event or any type other than update_avatar is ignored, and
     * the avatar is re-read from SpHelper rather than taken from the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MyEventBusEvent?) {
        if (null == event) return
        if (TextUtils.equals(event.type, "update_avatar")) {
            updateAvatar()
        }
    }

    private fun deleteAccount() {
        // A new dialog is built on every call, unlike the cached logout dialog; the positive
        // button opens an email to the support address.
        var builder: SimpleDialog.Builder = SimpleDialog.Builder(this);
        builder.setMessage("  注销账号请发送邮件到support@portal.example，反馈您的删除个人信息需求，我们将在15个工作日内联系您并处理您的需求！  ")
        builder.setPositiveButton("发送邮件")
        builder.setNegativeButton("取消")
        builder.setOnClickListener(object : SimpleDialog.OnSimpleDialogListener {
            override fun onNegativeButton(tag: String?, extra: Any?) {
            }

            override fun onPositiveButton(tag: String?, extra: Any?) {
                PhoneUtils.sendEmail(this@MeSaasActivity, "support@portal.example");
            }
        })
        var dialog: SimpleDialog = builder.create()
        var window: Window? = dialog.window

        if (window != null) {
            val layoutParams = window.attributes
            // The dialog window is sized to 30% of screen height, for example 600 px on a 2000 px
            // screen; a dialog without a window keeps its default size.
            layoutParams.height = (ScreenUtils.getScreenHeight(this) * 0.3).toInt()
            window.attributes = layoutParams
        }

        dialog.show()
    }

    private fun logout() {
        // The logout service is looked up by route path and cast to ILogoutService, which then
        // performs the logout for this activity.
        val logoutService = Router.build("/mis/logoutService").navigation(this) as ILogoutService
        logoutService.logout(this)
    }


    private fun getLatestVersionInfo() {
        // Returns at once while a check is running or the 300 ms debounce is active. Both flags
        // are set before the request, so a second tap in the meantime is dropped.
        if (isPressing || isLoading) {
            return
        }
        isPressing = true
        isLoading = true
        findViewById<ProgressWheel>(R.id.progress_bar_setting_version).run {
            visibility = View.VISIBLE
        }
        val paramsArrayList = ParamsArrayList()
        //android.phone手机用户端
        paramsArrayList.addString("clientType", "android.phone")
        // The request ID must match the getLatestVersionInfo branches in mCallback, which clear
        // isLoading and hide the spinner.
        AppRequestCenter.getInstance().settingCenter.getLatestVersionInfo(
            "getLatestVersionInfo",
            TAG, null, paramsArrayList, mCallback
        )
    }

}
