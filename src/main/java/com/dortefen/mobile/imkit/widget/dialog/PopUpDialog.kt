/*
 * A full-screen dialog that wraps an inflated layout in a tinted frame and animates it in and out.
 * The constructor inflates the content and loads four animations. onCreate then sets up the
 * window, puts the content in the root frame, builds the enter and exit sets through initAnim and
 * sends root clicks to the outside listener. show displays the dialog only for a live Activity and
 * then plays the enter animations. dismiss and cancel play the exit animations instead of closing
 * at once, and the exit set's end callback posts the real Dialog dismiss.
 */
package com.dortefen.mobile.imkit.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import com.dortefen.mobile.imkit.R
import com.dortefen.mobile.imkit.widget.dialog.inter.IOutsideClickListener
import com.dortefen.mobile.imkit.widget.dialog.inter.SimpleAnimationListener

open class PopUpDialog : Dialog {
    private val mContext: Context
    private val mLayoutId: Int
    private val mPopEnterAnim : Animation
    private val mPopExitAnim : Animation
    private val mAlphaEnterAnim : Animation
    private val mAlphaExitAnim : Animation
    protected val mRootView: FrameLayout
    protected val mContentView: View
    private var mEnterAnimationSet: AnimationSet? = null
    private var mExitAnimationSet: AnimationSet? = null
    /**
     * Only initAnim reads this, so setAnimationDuration must be called before the dialog is first
     * shown to take effect.
     */
    private var mAnimationDuration : Long = 300
    private var mOutsideClickListener : IOutsideClickListener? = null
    /**
     * True while hidden and after an exit ends, false once enter finishes, so a dismiss during the
     * enter animation does nothing because the flag is still true.
     */
    private var isDismiss : Boolean = true
    /**
     * Calls Dialog.dismiss directly, since the overridden dismiss would only start the exit
     * animation again.
     */
    private val mDismissRunnable = Runnable {super.dismiss()}
    constructor(mContext: Context, mLayoutId : Int) : super(mContext, R.style.PopUpDialog) {
        this.mContext = mContext
        this.mLayoutId = mLayoutId
        mPopEnterAnim = AnimationUtils.loadAnimation(mContext, R.anim.pop_action_sheet_enter)
        mPopExitAnim = AnimationUtils.loadAnimation(mContext, R.anim.pop_action_sheet_exit)
        mAlphaEnterAnim = AnimationUtils.loadAnimation(mContext, R.anim.pop_alpha_enter)
        mAlphaExitAnim = AnimationUtils.loadAnimation(mContext, R.anim.pop_alpha_exit)
        mRootView = FrameLayout(mContext)
        // Inflated against mRootView for its layout params but not attached; onCreate adds it.
        mContentView = layoutInflater.inflate(mLayoutId, mRootView, false)
    }

    private fun initAnim (){
        // Passing true makes the child animations share the set's interpolator.
        mEnterAnimationSet = AnimationSet(true)
        mEnterAnimationSet?.addAnimation(mPopEnterAnim)
        mEnterAnimationSet?.addAnimation(mAlphaEnterAnim)
        mExitAnimationSet = AnimationSet(true)
        mExitAnimationSet?.addAnimation(mPopExitAnim)
        mExitAnimationSet?.addAnimation(mAlphaExitAnim)

        mEnterAnimationSet?.duration = mAnimationDuration
        mExitAnimationSet?.duration = mAnimationDuration
        // The alpha animations also play alone on the root view, so they need the duration set on
        // them directly as well.
        mAlphaEnterAnim.duration = mAnimationDuration
        mAlphaExitAnim.duration = mAnimationDuration

        mEnterAnimationSet?.setAnimationListener(object  : SimpleAnimationListener (){
            override fun onAnimationEnd(animation: Animation?) {
                isDismiss = false
            }
        })

        mExitAnimationSet?.setAnimationListener(object  : SimpleAnimationListener (){
            override fun onAnimationEnd(animation: Animation?) {
                isDismiss = true
                val handler = mRootView.handler
                // Posting runs the real dismiss after this animation callback has returned.
                handler?.post(mDismissRunnable)
            }
        })
    }

    private fun startEnterAnimation(){
        // Entering is allowed only from the hidden state.
        if (isDismiss){
            mContentView.startAnimation(mEnterAnimationSet)
            mRootView.startAnimation(mAlphaEnterAnim)
        }
    }

    private fun startExitAnimation(){
        if (!isDismiss){
            mContentView.startAnimation(mExitAnimationSet)
            mRootView.startAnimation(mAlphaExitAnim)
        }
    }

    /**
     * Cancel goes through the exit animation too, so it closes the same way as dismiss.
     */
    override fun cancel() {
        startExitAnimation()
    }

    override fun dismiss() {
        startExitAnimation()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // No window dim, because the root frame draws its own backdrop, which fades with the alpha
        // animations.
        window?.setDimAmount(0f)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.decorView?.setPadding(0, 0, 0, 0)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window?.setGravity(Gravity.BOTTOM)
        setCanceledOnTouchOutside(false)

        mRootView.setBackgroundColor(Color.parseColor("#66000000"))
        // addView fails if the content already has a parent, so the frame is emptied first.
        mRootView.removeAllViews()
        mRootView.addView(mContentView)
        setContentView(mRootView)
        // Built here so the sets use whatever duration was set before the first show.
        initAnim()
        mRootView.setOnClickListener {
            // With no listener set, the click is ignored.
            v -> if (mOutsideClickListener != null) mOutsideClickListener!!.onOutsideClick (v)
        }
    }

    /**
     * 设置时长
     * @param duration Long
     */
    fun setAnimationDuration (duration : Long){
        this.mAnimationDuration = duration
    }

    /**
     * 设置外部事件监听
     * @param outsideClickListener IOutsideClickListener
     */
    fun setOnOutSideClickListener(outsideClickListener : IOutsideClickListener){
        this.mOutsideClickListener = outsideClickListener
    }
    /**
     * 展示
     */
    override fun show() {
        //仅当依附于Activity且Activity未finishing时才展示
        if (mContext is Activity && !mContext.isFinishing){
            super.show()
            // On the first show, super.show runs onCreate, which builds the animation sets this
            // call uses.
            startEnterAnimation ()
        }
    }
}
