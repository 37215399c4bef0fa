/*
 * Shows the deadline picker for a new to-do: a row of quick choices (today, tomorrow, other) and,
 * once a deadline is set, a content row with the formatted time and a reminder icon. Each quick
 * choice computes a time in the shared Calendar. It passes that time, as epoch milliseconds in a
 * string, and a reminder value to callback, which stores both and notifies the listener set
 * through setDeadlineChangeListener. Showing a value goes through setDeadline and updateView.
 * callback never touches the views, so the screen changes only when the owner passes the value
 * back through setDeadline.
 */
package com.dortefen.mobile.plugin.mistodo.internal.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dortefen.mobile.plugin.mistodo.R
import com.dortefen.mobile.plugin.mistodo.internal.createtodo.TodoSelectDeadlineActivity
import com.dortefen.mobile.plugin.mistodo.internal.utils.TodoReport
import com.dortefen.mobile.plugin.mistodo.internal.utils.TodoUtils
import com.dortefen.mobile.plugin.mistodo.internal.utils.hide
import com.dortefen.mobile.plugin.mistodo.internal.utils.onClickListener
import com.dortefen.mobile.plugin.mistodo.internal.utils.safe2Long
import com.dortefen.mobile.plugin.mistodo.internal.utils.show
import java.util.Calendar

/**
 * 填写工作流 - 设置截止日期
 */
class TodoCreateDeadlineView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    /**
     * Listener told of each change the user makes; while it is null, changes are only stored in
     * deadline and deadlineRemind.
     */
    private var callback: ((deadline: String, remindTime: String) -> Unit)? = null
    /**
     * One Calendar shared by all handlers; each handler first resets it to the current time and
     * then adjusts it.
     */
    private val calendar: Calendar = Calendar.getInstance()
    var deadline: String = ""
        private set
    /**
     * Reminder value kept as a string; an empty string means no reminder and makes updateView hide
     * the remind icon.
     */
    var deadlineRemind: String = "30"
        private set

    /**
     * Clearing the deadline forces the reminder back to "30", so callback("", "") from the delete
     * icon reports ("", "30") rather than an empty reminder.
     */
    private fun callback(deadline: String, remindTime: String) {
        this.deadline = deadline
        this.deadlineRemind = remindTime
        if (deadline == "") {
            this.deadlineRemind = "30"
        }

        callback?.invoke(this.deadline, this.deadlineRemind)
    }

    /**
     * The hour check runs once, when the view is built: from 22:00 on, the today option is hidden
     * and gets no click handler.
     */
    private fun initTodayView() {
        calendar.timeInMillis = System.currentTimeMillis()
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        if (hour >= 22) {
            findViewById<TextView>(R.id.deadlineToday).hide()
            return
        }

        findViewById<TextView>(R.id.deadlineToday).show()
        findViewById<TextView>(R.id.deadlineToday).onClickListener {
            TodoReport.operate("today")
            calendar.timeInMillis = System.currentTimeMillis()
            val hour = calendar.get(Calendar.HOUR_OF_DAY)
            // Worked cases: a click at 10:15 gives 18:00 today; at 17:40 two hours are added and
            // the minutes cleared, giving 19:00; at 22:00 or later it gives 23:45. Seconds and
            // milliseconds keep their current values.
            when {
                hour < 16 -> {
                    calendar.set(Calendar.HOUR_OF_DAY, 18)
                    calendar.set(Calendar.MINUTE, 0)
                }
                hour in 16..21 -> {
                    calendar.add(Calendar.HOUR_OF_DAY, 2)
                    calendar.set(Calendar.MINUTE, 0)
                }
                hour >= 22 -> {
                    calendar.set(Calendar.HOUR_OF_DAY, 23)
                    calendar.set(Calendar.MINUTE, 45)
                }
            }
            // 如果当前时间超过截止时间，则不提醒
            if (calendar.timeInMillis < System.currentTimeMillis()) {
                callback(calendar.timeInMillis.toString(), "")
            } else {
                callback(calendar.timeInMillis.toString(), "30")
            }
        }
    }

    init {
        // The layout must be inflated before initView, because every findViewById there looks up
        // children of this layout.
        View.inflate(context, R.layout.todo_layout_create_deadline, this)
        initView()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.deadlineDeleteIcon).onClickListener {
            callback("", "")
        }
        findViewById<LinearLayout>(R.id.deadlineContentContainer).onClickListener {
            selectOtherTime()
        }
        findViewById<TextView>(R.id.deadlineOther).onClickListener { selectOtherTime() }
        // Tomorrow always means 18:00 on the next calendar day, with the default reminder of "30".
        findViewById<TextView>(R.id.deadlineTomorrow).onClickListener {
            TodoReport.operate("tomorrow")
            calendar.timeInMillis = System.currentTimeMillis()
            calendar.add(Calendar.DATE, 1)
            calendar.set(Calendar.HOUR_OF_DAY, 18)
            calendar.set(Calendar.MINUTE, 0)
            callback(calendar.timeInMillis.toString(), "30")
        }
        initTodayView()
    }


    fun hideClose() {
        findViewById<ImageView>(R.id.deadlineDeleteIcon).hide()
    }

    /**
     * Shows the quick-choice row and hides the content row, regardless of any stored deadline.
     */
    fun selectDeadline() {
        show()
        findViewById<LinearLayout>(R.id.deadlineSelectContainer).show()
        findViewById<LinearLayout>(R.id.deadlineContentContainer).hide()
    }

    /**
     * A non-empty deadline switches to the content row and formats the stored milliseconds; an
     * empty one hides the whole view. The remind icon follows remindTime in both branches.
     */
    private fun updateView(deadline: String, remindTime: String) {
        this.deadline = deadline
        this.deadlineRemind = remindTime
        if (this.deadline.isNotEmpty()) {
            show()
            findViewById<LinearLayout>(R.id.deadlineSelectContainer).hide()
            findViewById<LinearLayout>(R.id.deadlineContentContainer).show()
            findViewById<TextView>(R.id.deadlineTimeView).text =
                    TodoUtils.deadlineTimeLong2String(this.deadline.safe2Long())
        } else {
            hide()
            findViewById<LinearLayout>(R.id.deadlineSelectContainer).hide()
            findViewById<LinearLayout>(R.id.deadlineContentContainer).hide()
        }
        if (deadlineRemind.isEmpty()) {
            findViewById<ImageView>(R.id.deadlineRemindIcon).hide()
        } else {
            findViewById<ImageView>(R.id.deadlineRemindIcon).show()
        }

    }

    fun selectOtherTime() {
        TodoReport.operate("other")
        // Passes the current values to the selection screen so it starts from them; the chosen
        // pair comes back through callback, which applies the empty-deadline reset.
        TodoSelectDeadlineActivity.selectDeadline(
                context,
                deadline,
                deadlineRemind
        ) { rsDeadline, rsDeadlineRemind ->
            callback(rsDeadline, rsDeadlineRemind)
        }
    }

    /**
     * Null arguments become an empty deadline and a "30" reminder. The return value tells whether
     * updateView left the view VISIBLE, which happens for a non-empty deadline.
     */
    fun setDeadline(deadline: String?, remindTime: String?): Boolean {
        updateView(deadline ?: "", remindTime ?: "30")
        return visibility == View.VISIBLE
    }


    fun setDeadlineChangeListener(callback: ((deadline: String, remindTime: String) -> Unit)? = null) {
        this.callback = callback
    }


}
