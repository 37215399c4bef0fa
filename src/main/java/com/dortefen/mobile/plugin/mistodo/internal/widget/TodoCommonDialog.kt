package com.dortefen.mobile.plugin.mistodo.internal.widget

import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.dortefen.mobile.base.common.utils.ScreenUtils
import com.dortefen.mobile.plugin.mistodo.R
import com.dortefen.mobile.plugin.mistodo.internal.utils.hide
import com.dortefen.mobile.plugin.mistodo.internal.utils.onClickListener
import com.dortefen.mobile.plugin.mistodo.internal.utils.show
import com.dortefen.mobile.plugin.mistodo.internal.utils.toDp
import com.dortefen.mobile.plugin.view.dialog.BaseLayoutGravityDialog

/**
 * @param outsideCancel 点击空白区或者返回键是否可以取消Dialog
 */
class TodoCommonDialog(
    context: Context?,
    title: String,
    content: String,
    confirmText: String = "确 定",
    cancelText: String = "",
    gravity: Int = 0,
    outsideCancel: Boolean = true,
    callback: (result: Boolean) -> Unit
) :
    BaseLayoutGravityDialog(context, gravity, R.style.TodoCommonDialog) {

    /**
     * init reads mContentView, so it has to be ready by the time the base constructor returns.
     */
    override fun getContentViewId(): Int {
        return R.layout.todo_dialog_common
    }

    init {
        setCanceledOnTouchOutside(outsideCancel)
        setCancelable(outsideCancel)

        // An empty title is hidden, but its text is still set.
        mContentView.findViewById<TextView>(R.id.title).apply {

            if (title.isEmpty()) {
                this.hide()
            } else {
                this.show()
            }
            this.text = title
        }
        mContentView.findViewById<TextView>(R.id.content).apply {

            if (content.isEmpty()) {
                this.hide()
            } else {
                this.show()
            }
            this.text = content
        }
        // The confirm listener is attached even when the button is hidden because confirmText is
        // empty.
        mContentView.findViewById<TextView>(R.id.confirm).apply {

            if (confirmText.isEmpty()) {
                this.hide()
            } else {
                this.show()
            }
            this.text = confirmText
            this.onClickListener {
                this@TodoCommonDialog.dismiss()
                callback(true)
            }

        }
        // The cancel listener is attached only when cancelText is non-empty. With the default "",
        // the dialog shows just the confirm button.
        mContentView.findViewById<TextView>(R.id.cancel).apply {

            if (cancelText.isEmpty()) {
                this.hide()
            } else {
                this.show()
                this.text = cancelText
                this.onClickListener {
                    this@TodoCommonDialog.dismiss()
                    callback(false)
                }
            }
        }
        // The divider line is hidden whenever either button is missing.
        if (confirmText.isEmpty() || cancelText.isEmpty()) {
            mContentView.findViewById<View>(R.id.middleLine).hide()
        }

        // The !! throws if the dialog has no window.
        window!!.attributes.apply {
            // The width is the screen width minus 52 converted through toDp on each side. The
            // height follows the content.
            width = (ScreenUtils.getScreenWidth(context) - 52.toDp() * 2).toInt()
            height = WindowManager.LayoutParams.WRAP_CONTENT
            // Writing the attributes back applies the changed width and height to the window.
            window?.attributes = this
        }
    }
}
