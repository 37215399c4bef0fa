package com.dortefen.mobile.plugin.mistodo.internal.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dortefen.mobile.plugin.mistodo.R
import com.dortefen.mobile.plugin.mistodo.internal.utils.TodoReport

/**
 * 待办排序弹框
 */
class TodoSortDialog(context: Context, var type: String, var tabPosition: Int) :
    Dialog(
        context,
        R.style.bottomDialog
    ) {
    /**
     * Receives one of deadline, finishDate, createDate or label.
     */
    var sortSelectListener: SortSelectListener? = null

    interface SortSelectListener {
        fun onSortChanged(sortType: String)
    }

    /**
     * These parameters shadow the properties of the same name, and onCreate passes those
     * properties in.
     */
    private fun setSortLayoutStatus(type: String, tabPosition: Int) {
        // Tab 4 swaps the deadline row for the finish-time row, while the create-time and label
        // rows show on every tab.
        if (tabPosition == 4) {
            findViewById<RelativeLayout>(R.id.rl_sort_by_deadline).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_sort_by_finishTime).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.rl_sort_by_deadline).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_sort_by_finishTime).visibility = View.GONE
        }
        // Colors the text and shows the icon of the row matching type. Any other value leaves
        // every row unmarked.
        when (type) {
            "deadline" -> {
                findViewById<TextView>(R.id.tv_sort_by_deadline).setTextColor(
                    context.resources.getColor(
                        R.color.color_sort_select
                    )
                )
                findViewById<ImageView>(R.id.iv_sort_by_deadline).visibility = View.VISIBLE
            }
            "finishDate" -> {
                findViewById<TextView>(R.id.tv_sort_by_finishTime).setTextColor(
                    context.resources.getColor(
                        R.color.color_sort_select
                    )
                )
                findViewById<ImageView>(R.id.iv_sort_by_finishTime).visibility = View.VISIBLE
            }
            "createDate" -> {
                findViewById<TextView>(R.id.tv_sort_by_createTime).setTextColor(
                    context.resources.getColor(
                        R.color.color_sort_select
                    )
                )
                findViewById<ImageView>(R.id.iv_sort_by_createTime).visibility = View.VISIBLE
            }
            "label" -> {
                findViewById<TextView>(R.id.tv_sort_by_label).setTextColor(
                    context.resources.getColor(
                        R.color.color_sort_select
                    )
                )
                findViewById<ImageView>(R.id.iv_sort_by_label).visibility = View.VISIBLE
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = LayoutInflater.from(context).inflate(R.layout.todo_sort_dialog, null)
        setContentView(view)
        setSortLayoutStatus(type, tabPosition)
        // Report keys differ from callback keys: due_time pairs with deadline, and finish_time
        // pairs with finishDate.
        findViewById<RelativeLayout>(R.id.rl_sort_by_deadline).setOnClickListener {
            TodoReport.listSort("due_time")
            this@TodoSortDialog.sortSelectListener?.onSortChanged("deadline")
            this@TodoSortDialog.dismiss()
        }
        findViewById<RelativeLayout>(R.id.rl_sort_by_finishTime).setOnClickListener {
            TodoReport.listSort("finish_time")
            this@TodoSortDialog.sortSelectListener?.onSortChanged("finishDate")
            this@TodoSortDialog.dismiss()
        }
        findViewById<RelativeLayout>(R.id.rl_sort_by_createTime).setOnClickListener {
            TodoReport.listSort("create_time")
            this@TodoSortDialog.sortSelectListener?.onSortChanged("createDate")
            this@TodoSortDialog.dismiss()
        }
        findViewById<RelativeLayout>(R.id.rl_sort_by_label).setOnClickListener {
            TodoReport.listSort("label")
            this@TodoSortDialog.sortSelectListener?.onSortChanged("label")
            this@TodoSortDialog.dismiss()
        }
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        // The window attributes are changed inside onCreate after setContentView, and Dialog runs
        // onCreate on its first show.
        val window = window
        if (window != null) {
            val lp = window.attributes
            // BOTTOM gravity with MATCH_PARENT width gives a full-width sheet whose height follows
            // its content.
            lp.gravity = Gravity.BOTTOM
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window.attributes = lp
            window.setWindowAnimations(R.style.BottomDialog_Animation)
        }

    }

    /**
     * Delegates to Dialog.show, which triggers onCreate on the first call.
     */
    override fun show() {
        super.show()
    }
}
