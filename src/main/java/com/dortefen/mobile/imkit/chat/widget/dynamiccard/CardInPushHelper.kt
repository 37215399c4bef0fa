/*
 * Shows an incoming dynamic card as a 200 dp banner window pinned to the top of the screen.
 * onCreate sets up the window, slides the card in and reads the InPushData extra. It then fills
 * the icon and texts and schedules an automatic finish after 5 seconds on mHandler. Tapping the
 * card opens its openUrl either through Router or in a web activity, and Back closes it.
 */
package com.dortefen.mobile.imkit.chat.widget.dynamiccard

import android.animation.Animator
import android.animation.ObjectAnimator
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.bumptech.glide.Glide
import com.dortefen.mobile.annotation.Route
import com.dortefen.mobile.base.common.utils.SizeUtils
import com.dortefen.mobile.base.common.utils.StatusBarUtil
import com.dortefen.mobile.imkit.R
import com.dortefen.mobile.imkit.utils.WebLibUtil
import com.dortefen.mobile.imlib.model.message.dynamic.inpush.InPushData
import com.dortefen.mobile.middle.mis.base.route.Router

import kotlinx.android.synthetic.main.dynamic_card_in_push_helper.*

@Route(path = "mis://dynamic/card/inPush/helper")
class CardInPushHelper : FragmentActivity(){

    // Read in onCreate from the extra keyed by CardInPushHelperUtil.DYNAMIC_IN_PUSH_DATA, and read
    // again at click time by the card's listener.
    private var inPushData: InPushData? = null

    // Created in onCreate and used only for autoTask, and onDestroy clears every callback on it.
    private var mHandler: Handler? = null

    private val TAG = CardInPushHelper::class.java.simpleName

    // Back on key-down finishes the activity. Every other key event returns false without reaching
    // super, so the default dispatch never sees it.
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            if (event.keyCode == KeyEvent.KEYCODE_BACK) {
                finish()
                return true
            }
        }

        return false
    }

    // The window and status bar are set up before super.onCreate and setContentView. initCardUI
    // already starts the slide-in before the extra is checked, so with no data the activity
    // finishes without content or an auto-finish timer.
    override fun onCreate(savedInstanceState: Bundle?) {
        initWindow()
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.setStatusBar(this, true);
        super.onCreate(savedInstanceState)
        setFinishOnTouchOutside(false);
        setContentView(R.layout.dynamic_card_in_push_helper)
        initCardUI()
        mHandler = Handler()
        inPushData = intent.getParcelableExtra(CardInPushHelperUtil.DYNAMIC_IN_PUSH_DATA)
        if (inPushData == null) {
            finish()
            return
        }
        setCardContent()
        autoFinish()
    }

    override fun onDestroy() {
        if (mHandler != null) {
            mHandler!!.removeCallbacksAndMessages(null)
        }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Turns off the system transition when the activity leaves the screen.
        overridePendingTransition(0, 0)
    }


    private fun initWindow() {
        val window = window
        val lp = window.attributes
        if (lp != null) {
            lp.gravity = Gravity.TOP
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            // Height is 200 dp converted to pixels. The flags are replaced, not combined, so
            // FLAG_WATCH_OUTSIDE_TOUCH becomes the only one.
            lp.height = SizeUtils.dp2px(this!!, 200f)
            lp.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
        }
    }


    private fun initCardUI() {

        // Top padding equal to the status bar height keeps the content below the transparent
        // status bar.
        dynamic_card_helper.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0)

        dynamic_card_helper.setOnClickListener {
            if (!TextUtils.isEmpty(inPushData?.openUrl)) {
                if (inPushData?.openUrl!!.contains("mis://")) {
                    Router.build(inPushData!!.openUrl!!).go(this)
                } else {
                    WebLibUtil.startWebActivity(this, inPushData!!.openUrl!!)
                }

            }
        }
        playAnimation()

    }

    // Slides the card down from 500 px above its place to 0 over 300 ms.
    private fun playAnimation() {

        val animator =
            ObjectAnimator.ofFloat(dynamic_card_helper, "translationY", -500f, 0f)
        animator.duration = 300
        animator.start()
                "-viewGroup.getHeight()" + -dynamic_card_helper.getHeight();
    }

    // Slides the card up by its own height and finishes the activity when the animation ends.
    private fun stopAnimation() {

        val animator = ObjectAnimator.ofFloat(
            dynamic_card_helper,
            "translationY",
            0f,
            -dynamic_card_helper.height.toFloat()
        )
        animator.duration = 300
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                finish()
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {}
        })
        animator.start()
    }

    // Skips finish() if the activity is already finishing.
    private val autoTask = Runnable {
        if (!isFinishing) {
            finish()
        }
    }

    // Removing before posting leaves at most one pending autoTask, so each call restarts the 5000
    // ms countdown.
    private fun autoFinish() {
        if (mHandler != null) {
            mHandler!!.removeCallbacks(autoTask)
        }
        if (mHandler != null) {
            mHandler!!.postDelayed(autoTask, 5000)
        }
    }


    private fun setCardContent() {

        // An empty icon hides the image. Otherwise Glide loads it with a 10% thumbnail first, uses
        // a fixed drawable as placeholder and fallback on error, and shows it without a fade.
        if (TextUtils.isEmpty(inPushData?.icon)) {
            dynamic_card_helper_icon.visibility = View.GONE
        } else {
            dynamic_card_helper_icon.visibility = View.VISIBLE
            Glide.with(this)
                .load(inPushData?.icon)
                .thumbnail(0.1f)
                .placeholder(R.drawable.icon_favicon_male)
                .error(R.drawable.icon_favicon_male)
                .dontAnimate()
                .into(dynamic_card_helper_icon)
        }

        dynamic_card_helper_name.text = inPushData?.appName
        dynamic_card_helper_title.text = inPushData?.pushTitle
        dynamic_card_helper_content.text = inPushData?.pushContent

    }


}
