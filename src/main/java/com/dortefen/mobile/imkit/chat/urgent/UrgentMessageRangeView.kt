/*
 * Inflates a bottom-sheet layout with four delivery options and forwards each tap to one method of
 * a single UrgentRangeListener. The confirmation activity registers itself through
 * onUrgentRangeListener and changes its mode label in each callback. Taps made before a listener
 * is set, or after it is set to null, do nothing.
 */
package com.dortefen.mobile.imkit.chat.urgent

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.dortefen.mobile.imkit.R

class UrgentMessageRangeView : LinearLayout, View.OnClickListener {

    /**
     * Only one listener is held; setting a new one replaces the old one.
     */
    private var mListener: UrgentRangeListener? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.dialog_bottom_urgent_type, this)
        findViewById<View>(R.id.tv_only_app).setOnClickListener(this)
        findViewById<View>(R.id.tv_app_and_message).setOnClickListener(this)
        findViewById<View>(R.id.tv_app_and_phone).setOnClickListener(this)
        findViewById<View>(R.id.tv_cancel).setOnClickListener(this)
    }

    /**
     * Views with other ids fall through the when and are ignored.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_only_app -> {
                mListener?.onOnlyAppClick()
            }
            R.id.tv_app_and_message -> {
                mListener?.onAppAndMessage()
            }
            R.id.tv_app_and_phone -> {
                mListener?.onAppAndPhone()
            }
            R.id.tv_cancel -> {
                mListener?.onCancel()
            }
        }
    }

    /**
     * Passing null detaches the listener, so later taps are dropped.
     */
    fun onUrgentRangeListener(UrgentRangeListener: UrgentRangeListener?) {
        mListener = UrgentRangeListener
    }

    interface UrgentRangeListener {
        fun onOnlyAppClick()
        fun onAppAndMessage()
        fun onAppAndPhone()
        fun onCancel()
    }

}
