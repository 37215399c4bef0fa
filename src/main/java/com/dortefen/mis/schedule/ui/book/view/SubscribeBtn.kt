/*
 * Acts as a subscribe toggle for one book: a frame holding a checkable label and a progress bar,
 * driven by a presenter that sends the request. A tap, when not already loading and with bookId
 * set, asks the presenter for the opposite of the current state and switches to the spinner. The
 * presenter answers through the contract callbacks: success flips checked, failure shows the
 * message as a toast, and startLoading/stopLoading swap between spinner and label. The button's
 * look depends on subType and checked together, and update recomputes it whenever either changes.
 */
package com.dortefen.mis.schedule.ui.book.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.CheckedTextView
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.dortefen.mis.schedule.R
import com.dortefen.mis.schedule.ui.book.viewmodel.ScheduleBookSubscribeContract
import com.dortefen.mis.schedule.ui.book.viewmodel.ScheduleBookSubscribePresenter
import com.dortefen.mobile.base.app.BasePresenter

class SubscribeBtn : FrameLayout, View.OnClickListener, ScheduleBookSubscribeContract.View {

    private var presenter: ScheduleBookSubscribeContract.Presenter? = null

    private var text = "订阅"

    /**
     * Read by update: 1 selects the variant that hides the button once checked; any other value
     * keeps it visible and swaps backgrounds.
     */
    private var subType = 0

    private var checked = false

    private var isLoading = false

    var bookId: String? = null


    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        // reset creates the presenter and shows the label instead of the spinner. update is not
        // called here, so the drawn state comes from the layout until setChecked or setSubType
        // runs.
        inflate(context, R.layout.schedule_layout_subscribe_btn, this)
        reset()
        setOnClickListener(this)
    }

    private fun update() {
        // For subType 1, checked makes the whole view GONE, and unchecked shows it with the "订阅"
        // label and the plain background. For other types the view always stays visible, and both
        // label and background follow checked.
        if (subType == 1) {
            findViewById<CheckedTextView>(R.id.tv_sub).setTextColor(Color.parseColor("#FF333333"))
            if (checked) {
                visibility = View.GONE
            } else {
                setText("订阅")
                visibility = View.VISIBLE
                setBackgroundResource(R.drawable.schedule_btn_subscribe_bg)
            }
        } else {
            findViewById<CheckedTextView>(R.id.tv_sub).setTextColor(ContextCompat.getColor(context, R.color.schedule_btn_subscribe_color))
            visibility = View.VISIBLE
            if (checked) {
                setText("已订阅")
                setBackgroundResource(R.drawable.schedule_btn_subscribe_bg_selected)
            } else {
                setText("订阅")
                setBackgroundResource(R.drawable.schedule_btn_subscribe_bg_unselected)
            }
        }
    }

    override fun setPresenter(presenter: BasePresenter?) {
    }

    fun getChecked(): Boolean {
        return checked
    }

    fun getSubType(): Int {
        return subType
    }

    fun getText(): String {
        return text
    }

    fun isLoading(): Boolean {
        return isLoading
    }

    override fun onClick(v: View?) {
        if (!isLoading) {
            if (bookId != null) {
                // Asks for the inverse of checked. The loading flag set next blocks further taps
                // until setLoading(false) runs.
                presenter?.subscribeBook(bookId!!, !checked)
                startLoading()
            }
        }

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Created only when none exists, so a presenter that reset made before attach is reused.
        if (presenter == null) {
            presenter = ScheduleBookSubscribePresenter(this)
        }
    }

    /**
     * Drops the presenter on detach; onAttachedToWindow() or reset() creates a new presenter.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter?.clear()
        presenter = null
    }

    override fun onSubFail(msg: String) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onSubSuccess() {
        // Flips the current value instead of applying the requested one, so this relies on checked
        // not changing between the click and the callback.
        setChecked(!checked)
    }

    /**
     * Returns the button to its idle label and makes sure a presenter exists; checked and subType
     * are left as they are.
     */
    fun reset() {
        if (presenter == null) {
            presenter = ScheduleBookSubscribePresenter(this)
        }
        setLoading(false)

    }

    fun setChecked(value: Boolean) {
        checked = value
        // Keeps the label's own checked state in step with the field.
        findViewById<CheckedTextView>(R.id.tv_sub).isChecked = value
        update()
    }

    fun setLoading(value: Boolean) {
        this.isLoading = value
        if (value) {
            findViewById<ProgressBar>(R.id.pb_loading).visibility = View.VISIBLE
            findViewById<CheckedTextView>(R.id.tv_sub).visibility = View.GONE
        } else {
            findViewById<ProgressBar>(R.id.pb_loading).visibility = View.GONE
            findViewById<CheckedTextView>(R.id.tv_sub).visibility = View.VISIBLE
        }
    }

    fun setSubType(value: Int) {
        this.subType = value
        update()
    }

    fun setText(value: String) {
        text = value
        findViewById<CheckedTextView>(R.id.tv_sub).text = text
    }

    override fun startLoading() {
        setLoading(true)
    }

    override fun stopLoading() {
        setLoading(false)

    }
}
