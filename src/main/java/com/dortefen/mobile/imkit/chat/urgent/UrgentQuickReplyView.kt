/*
 * Shows quick-reply choices in a bottom-sheet layout and passes the text of the tapped choice,
 * read from string resources, to a single listener. The receiver therefore gets display text
 * already resolved for the current locale rather than a view id. Cancel carries no text. Set the
 * listener with onUrgentQuickReplyListener; while none is set, every tap is ignored.
 */
package com.dortefen.mobile.imkit.chat.urgent

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.dortefen.mobile.imkit.R

/**
 * 紧急消息 - 快速回复选择
 */
class UrgentQuickReplyView : LinearLayout, View.OnClickListener {

    /**
     * Single listener slot; a later call to onUrgentQuickReplyListener replaces it.
     */
    private var mListener: UrgentQuickReplyListener? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.dialog_bottom_urgent_quick_reply, this)
        findViewById<View>(R.id.tv_quick_reply_received).setOnClickListener(this)
        findViewById<View>(R.id.tv_quick_reply_no_problem).setOnClickListener(this)
        findViewById<View>(R.id.tv_quick_reply_later_processing).setOnClickListener(this)
        findViewById<View>(R.id.tv_quick_reply_cancel).setOnClickListener(this)
    }

    /**
     * Each reply option resolves its string with the view's context at tap time, so the text
     * follows the current configuration.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_quick_reply_received -> {
                mListener?.onReceived(context.getString(R.string.receive))
            }
            R.id.tv_quick_reply_no_problem -> {
                mListener?.onNoProblem(context.getString(R.string.no_problem))
            }
            R.id.tv_quick_reply_later_processing -> {
                mListener?.onLaterProcessing(context.getString(R.string.reply_later_processing))
            }
            R.id.tv_quick_reply_cancel -> {
                mListener?.onCancel()
            }
        }
    }

    /**
     * Passing null clears the listener, which silences all four options.
     */
    fun onUrgentQuickReplyListener(urgentQuickReplyListener: UrgentQuickReplyListener?) {
        mListener = urgentQuickReplyListener
    }

    /**
     * The three reply callbacks get the resolved reply text, and onCancel takes no argument.
     */
    interface UrgentQuickReplyListener {
        fun onReceived(clickText: String)
        fun onNoProblem(clickText: String)
        fun onLaterProcessing(clickText: String)
        fun onCancel()
    }

}
