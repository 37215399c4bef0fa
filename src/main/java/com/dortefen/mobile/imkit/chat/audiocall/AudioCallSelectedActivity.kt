/*
 * Shows a full-screen transparent overlay that fades in, then opens a bottom sheet offering phone,
 * audio and video calls to one conversation target. Intent extras supply the target id, source,
 * avatar and name, plus a JSON list of action-bar items, and only options whose eventId appears in
 * that list are set visible. Closing is chained: dismissing the dialog plays the fade-out on the
 * root view, and the end of that animation finishes the activity. The back key, cancel and every
 * option therefore leave through the same path. Audio and video choices go to the IM chat adapter
 * and log an analytics event, while phone goes to a dial service fetched from the router.
 */
package com.dortefen.mobile.imkit.chat.audiocall

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import com.google.gson.reflect.TypeToken
import com.dortefen.mobile.annotation.Route
import com.dortefen.mobile.base.app.BaseActivity
import com.dortefen.mobile.base.app.BaseApplication
import com.dortefen.mobile.base.app.util.StatusBarUtil
import com.dortefen.mobile.base.common.json.GSonHelper
import com.dortefen.mobile.imkit.R
import com.dortefen.mobile.imlib.conversation.model.MisConversationConfigActionBarRight
import com.dortefen.mobile.immanager.IMClient
import com.dortefen.mobile.lib.analysis.AnalysisCenter
import com.dortefen.mobile.middle.mis.base.route.Router
import com.dortefen.mobile.router_base.im.IDailService
import java.util.Properties

@Route(path = "/im/audioCallSelectedActivity")
class AudioCallSelectedActivity:BaseActivity() {

    /**
     * Fade-in played on the root view; its end callback opens the bottom dialog.
     */
    private var mAlphaEnterAnim: Animation? = null
    /**
     * Fade-out played on the root view; its end callback finishes the activity.
     */
    private var mAlphaExitAnim: Animation? = null
    private var mList: List<MisConversationConfigActionBarRight>? = null
    private var targetId: String? = ""
    /**
     * Stays -1 when the intent carries no targetSource extra.
     */
    private var targetSource: Int = -1
    private var avatar: String? = ""
    private var username: String? = ""
    private var iDailService: IDailService? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        disableActivityAnim()
        super.onCreate(savedInstanceState)
        StatusBarUtil.setStatusTranslate(this)
        // Zero transitions suppress the system enter animation, leaving the fade-in started in
        // initAnim as the only visible entry effect.
        overridePendingTransition(0, 0)
        setContentView(R.layout.activity_rtc_call_select)
        // The window draws under the status and navigation bars, with a transparent navigation
        // bar, so the root layout covers the whole screen.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION or WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window?.decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window?.navigationBarColor = Color.TRANSPARENT

        // initData has to run first because showBottomDialog reads mList and the target fields,
        // while initAnim starts the chain that later opens the dialog.
        initData()
        initAnim()
    }

    private fun initData() {
        targetSource = intent.getIntExtra("targetSource", -1)
        targetId = intent.getStringExtra("targetId")
        username = intent.getStringExtra("username")
        avatar = intent.getStringExtra("avatar")
        val data = intent.getStringExtra("data")
        // Without a data extra mList stays null, so no option row is switched to VISIBLE, though
        // click listeners are still attached to all three rows.
        if (data != null) {
            // TypeToken keeps the generic element type, so Gson builds
            // MisConversationConfigActionBarRight items rather than plain maps.
            val type = object : TypeToken<List<MisConversationConfigActionBarRight?>?>() {}.type
            mList = GSonHelper.getGSon().fromJson(data, type)
        }
        // The cast is nullable, so a null navigation result leaves iDailService null, and the
        // phone option then only closes the dialog.
        iDailService = Router.build("/mis/im/dail").navigation(BaseApplication.getAppContext()) as IDailService?
    }

    private fun initAnim() {
        mAlphaEnterAnim = AnimationUtils.loadAnimation(this, R.anim.pop_alpha_enter)
        mAlphaExitAnim = AnimationUtils.loadAnimation(this, R.anim.pop_alpha_exit)
        // Both listeners are attached before the enter animation starts at the end of this method,
        // so neither end callback can be missed.
        if (mAlphaExitAnim != null) {
            mAlphaExitAnim!!.setAnimationListener(object :Animation.AnimationListener{
                override fun onAnimationStart(p0: Animation?) {

                }

                override fun onAnimationEnd(p0: Animation?) {
                    finish()
                }

                override fun onAnimationRepeat(p0: Animation?) {

                }

            })
        }
        if (mAlphaEnterAnim != null) {
            mAlphaEnterAnim!!.setAnimationListener(object :Animation.AnimationListener{
                override fun onAnimationStart(p0: Animation?) {

                }

                override fun onAnimationEnd(p0: Animation?) {
                    showBottomDialog()
                }

                override fun onAnimationRepeat(p0: Animation?) {

                }

            })
        }
        if (null != mAlphaEnterAnim) {
            // If the layout has no root view, the fade-in never starts and the dialog never opens.
            val mRoot = findViewById<View>(R.id.root) as RelativeLayout?
            mRoot?.startAnimation(mAlphaEnterAnim)
        }
    }

    /**
     * Only starts the exit fade; the activity finishes later, when that animation ends.
     */
    private fun dismiss() {
        if (null != mAlphaExitAnim) {
            val mRoot = findViewById<View>(R.id.root) as RelativeLayout?
            mRoot?.startAnimation(mAlphaExitAnim)
        }
    }

    private fun showBottomDialog() {
        val mDialog = Dialog(this, R.style.NoticeBottomDialog)
        mDialog.setContentView(R.layout.dialog_rtc_call_select)
        // Every way the dialog closes, including cancel and each option, reaches dismiss() through
        // this listener, which fades out and then finishes.
        mDialog.setOnDismissListener { dismiss() }
        val window = mDialog.window
        window!!.setGravity(Gravity.BOTTOM)
        window.setWindowAnimations(R.style.notice_bottom_dialog_anim_style) //添加动画
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        mDialog.show()
        if (mList != null) {
            // Items are matched by eventId, with phone, call and video each mapping to one row;
            // other ids are ignored, and duplicates set the same row visible again.
            for (`object` in mList!!) {
                if ("phone" == `object`.eventId) {
                    val view = mDialog.findViewById<View>(R.id.ll_phone_call)
                    view.visibility = View.VISIBLE
                }
                if ("call" == `object`.eventId) {
                    val view = mDialog.findViewById<View>(R.id.ll_audio_call)
                    view.visibility = View.VISIBLE
                }
                if ("video" == `object`.eventId) {
                    val view = mDialog.findViewById<View>(R.id.ll_video_call)
                    view.visibility = View.VISIBLE
                }
            }
        }
        mDialog.findViewById<View>(R.id.ll_phone_call).setOnClickListener {
             // dail runs only when the service was resolved; the dialog is dismissed either way.
             iDailService?.dail(this, targetId)
            mDialog.dismiss()
        }
        mDialog.findViewById<View>(R.id.ll_audio_call).setOnClickListener {
            IMClient.chatAdapter.startAudioRtcCall(targetId, targetSource, avatar, username)
            reportEvent("im_chat_audio_call_click")
            mDialog.dismiss()
        }
        mDialog.findViewById<View>(R.id.ll_video_call).setOnClickListener {
            IMClient.chatAdapter.startVideoRtcCall(targetId, targetSource, avatar, username)
            reportEvent("im_chat_video_call_click")
            mDialog.dismiss()
        }
        mDialog.findViewById<View>(R.id.tv_cancel).setOnClickListener { mDialog.dismiss() }
    }

    private fun reportEvent(eventId: String?) {
        val properties = Properties()
        // Every event reported from this screen is tagged with conversationType 1.
        properties.put("conversationType", 1)
        AnalysisCenter.onEvent(BaseApplication.getAppContext(), eventId, properties)
    }

    override fun finish() {
        super.finish()
        // The zero transition is applied again on exit so that only the fade-out is seen.
        overridePendingTransition(0, 0)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back is consumed and turned into the fade-out instead of finishing at once, and other
        // keys keep default handling. While the dialog is showing, back is handled by the dialog
        // itself, and its dismissal reaches dismiss() through the listener.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss()
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }
}
