/*
 * Long-press menu for a to-do item, with a share row and a second row that depends on permissions.
 * The init block inflates the layout and calls initView. initView picks the second row's text from
 * permissionList and wires the clicks through initListener. Each click reports an integer code to
 * dialogClickListener and dismisses the dialog. The dialog is 80% of the screen width.
 */
package com.dortefen.mobile.plugin.mistodo.internal.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.dortefen.mobile.base.common.utils.ScreenUtils
import com.dortefen.mobile.plugin.mistodo.R

/**
 * 待办列表长按弹框
 */
class TodoLongClickDialog @JvmOverloads constructor(
    context: Context,
    var permissionList: ArrayList<String>?
) :
    Dialog(
        context,
        R.style.myDialogTheme
    ) {

    var dialogClickListener: DialogClickListener? = null

    /**
     * The codes sent are 4 from share, 1 when permissionList has delete, 2 when it has exit and
     * edit, and 3 when it has exit without edit.
     */
    interface DialogClickListener {
        fun onDialogItemClick(type: Int)
    }

    private fun initListener() {
        findViewById<TextView>(R.id.tv_todo_share).setOnClickListener {
            dialogClickListener?.onDialogItemClick(4)
            this@TodoLongClickDialog.dismiss()
        }
        findViewById<TextView>(R.id.tv_todo_delete).setOnClickListener {
            // Delete takes precedence over exit, which matches the text chosen in initView. If
            // neither is present, the click does nothing and the dialog stays open.
            if (permissionList?.contains("delete")!!) {
                dialogClickListener?.onDialogItemClick(1)
                this@TodoLongClickDialog.dismiss()
            } else if (permissionList?.contains("exit")!!) {
                if (permissionList?.contains("edit")!!) {
                    dialogClickListener?.onDialogItemClick(2)
                } else {
                    dialogClickListener?.onDialogItemClick(3)
                }
                this@TodoLongClickDialog.dismiss()
            }
        }
    }

    private fun initView() {
        // The second row is shown only for a non-null, non-empty list, so its click handler can
        // only be reached then.
        if (!permissionList.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_todo_delete).visibility = View.VISIBLE
            when {
                permissionList?.contains("delete")!! -> {
                    findViewById<TextView>(R.id.tv_todo_delete).text =
                        context.resources.getString(R.string.todo_delete)
                }
                permissionList?.contains("exit")!! -> {
                    if (permissionList?.contains("edit")!!) {
                        findViewById<TextView>(R.id.tv_todo_delete).text =
                            context.resources.getString(R.string.todo_exit)
                    } else {
                        findViewById<TextView>(R.id.tv_todo_delete).text =
                            context.resources.getString(R.string.todo_cancel_follow)
                    }
                }
            }
        } else {
            findViewById<TextView>(R.id.tv_todo_delete).visibility = View.GONE
        }
        initListener()
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        val window = window
        if (window != null) {
            val lp = window.attributes
            val width = ScreenUtils.getScreenWidth(context)
            // For example, a 1080 px wide screen gives an 864 px wide dialog.
            lp.width = (0.8 * width).toInt()
            window.attributes = lp
        }

    }

    init {
        // The layout is inflated before initView runs because initView looks up its views by id.
        val view = LayoutInflater.from(context).inflate(R.layout.todo_dialog_permission, null)
        setContentView(view)
        initView()
    }
}
