package com.dortefen.mobile.plugin.mistodo.internal.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dortefen.mobile.base.common.utils.SizeUtils
import com.dortefen.mobile.plugin.mistodo.R
import com.dortefen.mobile.plugin.mistodo.expose.model.TodoInfo
import com.dortefen.mobile.plugin.mistodo.expose.model.TodoLabel
import com.dortefen.mobile.plugin.mistodo.expose.model.TodoUser
import com.dortefen.mobile.plugin.mistodo.internal.utils.TodoUtils
import com.dortefen.mobile.plugin.mistodo.internal.utils.hide
import com.dortefen.mobile.plugin.mistodo.internal.utils.show
import com.dortefen.mobile.plugin.mistodo.internal.utils.toDp
import com.dortefen.mobile.imkit.chat.chatholder.span.ReadStatusImageSpan
import io.github.rockerhieu.textview.MisTextView

class TodoCardItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    var appId :String? = null

    /**
     * Receives taps on the complete toggle; while it is null, taps on an editable card do nothing.
     */
    var buttonClickListener: TodoCardClickListener? = null

    init {
        // Inflates the card layout into this view itself, so every findViewById below searches the
        // card's own children.
        inflate(context, R.layout.todo_layout_card_item, this)
    }
    /**
     * 执行人
     */
    private fun setExecutorLayout(executorCount: Int, finishCount: Int, executorList: MutableList<TodoUser>?) {
        // A null executor list and an empty one both hide the whole executor row.
        if (executorList != null && executorList.isNotEmpty()) {
            val llUser = findViewById<LinearLayout>(R.id.ll_todo_user)
            llUser.show()
            // Holds, for each name written, the offset of the character the read-status icon will
            // cover. Entry i matches executorList[i], except the last entry, which belongs to the
            // last executor.
            val indexList = arrayListOf<Int>()

            val sb = StringBuilder()
            for (index in executorList.indices) {
                val user = executorList[index]
                // Only the first three names and the last one are written, and names from index 3
                // up to the one before last are skipped. E.g. for A, B: "A , " records offset 1
                // (the space after A), then "A , B  " records offset 5.
                if (index == executorList.size - 1) {
                    sb.append(user.userRealName).append("  ")
                    indexList.add(sb.length - 2)
                } else {
                    if (index < 2) {
                        sb.append(user.userRealName).append(" , ")
                        indexList.add(sb.length - 3)
                    }
                    // The third name ends with two spaces instead of a comma, so the last name
                    // follows after a gap.
                    if (index == 2) {
                        sb.append(user.userRealName).append("  ")
                        indexList.add(sb.length - 2)
                    }
                }
            }
            val ssb: SpannableString = SpannableString(sb.toString())

            for (i in indexList.indices) {
                // With more than four executors indexList still has four entries, so the fourth
                // icon must come from the last executor, not executorList[3].
                val todoUser = if (i == indexList.size - 1) executorList[executorList.size - 1] else executorList[i]
                var drawable: Drawable? = null
                // finishStatus 1 picks the unread icon and 2 the read icon; any other value leaves
                // the drawable null.
                if (todoUser.finishStatus == 1) {
                    // 未读
                    drawable = context.resources.getDrawable(R.mipmap.todo_item_unread)
                } else if (todoUser.finishStatus == 2) {
                    // 已读
                    drawable = context.resources.getDrawable(R.mipmap.todo_item_read)
                }

                drawable?.let {
                    it.setBounds(0,0,
                        SizeUtils.dp2px(context,8f),SizeUtils.dp2px(context, 8f))
                }

                val icon: ReadStatusImageSpan = ReadStatusImageSpan(drawable, ReadStatusImageSpan.ALIGN_BASELINE)
                // The span covers exactly one character, the space recorded in indexList, so the
                // icon is drawn in place of that space right after the name.
                ssb.setSpan(icon,indexList[i],indexList[i] + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            }
            val tvUser = findViewById<MisTextView>(R.id.tv_todo_user)
            tvUser.text = ssb
            val tvUserCound = findViewById<TextView>(R.id.tv_todo_user_count)
            // Uses executorCount, not the list size. Below 3 it reads e.g. "(1/2完成)", otherwise
            // e.g. "等5人(1/5完成)".
            tvUserCound.text = if (executorCount < 3) "($finishCount/${executorCount}完成)" else "等${executorCount}人($finishCount/${executorCount}完成)"

        } else {
            val llUser = findViewById<LinearLayout>(R.id.ll_todo_user)
            llUser.hide()
        }
    }

    private fun setLabel(todoLabelList: ArrayList<TodoLabel>?) {
        // Hidden when there are no labels. Otherwise padding, spacing, line and radius values
        // converted from dp are set before the list is handed over.
        if (todoLabelList == null || todoLabelList.isEmpty()) {
            val labelView = findViewById<TodoLabelView>(R.id.todo_label_view)
            labelView.hide()
        } else {
            findViewById<TodoLabelView>(R.id.todo_label_view).show()
            findViewById<TodoLabelView>(R.id.todo_label_view).setPaddingDp(toDp(6).toInt(), toDp(2).toInt(), toDp(6).toInt(), toDp(2).toInt())
            findViewById<TodoLabelView>(R.id.todo_label_view).setMItemSpacing(toDp(4).toInt())
            findViewById<TodoLabelView>(R.id.todo_label_view).setLine(toDp(4).toInt())
            findViewById<TodoLabelView>(R.id.todo_label_view).setMRadius(toDp(4).toInt())
            findViewById<TodoLabelView>(R.id.todo_label_view).setLabelList(todoLabelList)
        }
    }

    /**
     * IM消息来源
     */
    private fun setSenderLayout(isFromIM: Boolean, user:TodoInfo) {
        if (isFromIM) {
            val llSenderView = findViewById<LinearLayout>(R.id.ll_todo_im_view)
            llSenderView.show()
            // Reads as the owner's name, then " 发送于", then the creation time string.
            val sbSender: StringBuilder = StringBuilder().append(user.ownerRealName).append(" 发送于").append(user.createdTimeStr)
            val tvSender = findViewById<TextView>(R.id.tv_todo_sender)
            tvSender.text = sbSender.toString()
        }else{
            val llSenderView = findViewById<LinearLayout>(R.id.ll_todo_im_view)
            llSenderView.hide()
        }
    }

    /**
     * 完成/取消完成
     */
    private fun setStatusButton(todo: TodoInfo) {
        val permissionList = todo.permissionList
        // With a null permission list nothing below runs, so the icon and click listener stay as
        // they were.
        permissionList?.let {
            // 按钮状态
            if (todo.isUserComplete) {
                // Chooses among four icons: finished or unfinished, each with its own look when
                // the permission list lacks "edit".
                if (!permissionList.contains("edit")) {
                    findViewById<ImageView>(R.id.iv_todo_select).setImageResource(R.mipmap.todo_main_finished_no_permission)
                }else {
                    findViewById<ImageView>(R.id.iv_todo_select).setImageResource(R.mipmap.todo_main_finished)
                }
            } else {
                if (!permissionList.contains("edit")) {
                    findViewById<ImageView>(R.id.iv_todo_select).setImageResource(R.mipmap.todo_main_unfinished_no_permission)
                }else {
                    findViewById<ImageView>(R.id.iv_todo_select).setImageResource(R.mipmap.todo_main_unfinished)
                }
            }
            if (permissionList.contains("edit")) {
                findViewById<ImageView>(R.id.iv_todo_select).setOnClickListener {
                    buttonClickListener?.onCheckClick {
                        if (todo.isUserComplete) {
                            findViewById<ImageView>(R.id.iv_todo_select).setImageResource(R.mipmap.todo_main_unfinished)
                        }else {
                            findViewById<ImageView>(R.id.iv_todo_select).setImageResource(R.mipmap.todo_main_finished)
                        }
                    }
                }
            } else {
                // An empty listener replaces any listener set while this card showed an editable
                // to-do.
                findViewById<ImageView>(R.id.iv_todo_select).setOnClickListener {
                }
            }
        }
    }

    fun setTime(status: Int, deadLine: String?) {
        // 时间
        if (TextUtils.isEmpty(deadLine)) {
            val llTime = findViewById<LinearLayout>(R.id.ll_todo_time)
            llTime.hide()
        } else {
            var time = TodoUtils.string2Long(deadLine)
            // A deadline that string2Long turns into 0 is treated like a missing one and hides the
            // row.
            if (time == 0L) {
                val llTime = findViewById<LinearLayout>(R.id.ll_todo_time)
                llTime.hide()
            } else {
                val llTime = findViewById<LinearLayout>(R.id.ll_todo_time)
                llTime.show()
                val tvTime = findViewById<TextView>(R.id.tv_todo_time)
                tvTime.text = TodoUtils.deadlineTimeLong2String(time)
                // Status 2 uses the finished icon and colour, 3 the overdue ones, and every other
                // status the unfinished ones.
                when(status) {
                    2 -> {
                        findViewById<ImageView>(R.id.iv_todo_time).setImageDrawable(context.resources.getDrawable(R.mipmap.todo_main_time_finished))
                        tvTime.setTextColor(context.resources.getColor(R.color.todo_time_finished))
                    }
                    3 -> {
                        findViewById<ImageView>(R.id.iv_todo_time).setImageDrawable(context.resources.getDrawable(R.mipmap.todo_main_time_overdue))
                        tvTime.setTextColor(context.resources.getColor(R.color.todo_time_overdue))
                    }
                    else -> {
                        findViewById<ImageView>(R.id.iv_todo_time).setImageDrawable(context.resources.getDrawable(R.mipmap.todo_main_time_unfinished))
                        tvTime.setTextColor(context.resources.getColor(R.color.todo_time_unfinished))
                    }
                }
            }
        }
    }

    private fun setTitle(todo: TodoInfo) {
        val title = todo.topic
        // A null topic leaves the title text and styling unchanged.
        title?.let {
            // Completed to-dos get grey struck-through text; otherwise dark text with
            // strike-through cleared, which undoes the styling on a reused view.
            if (todo.isUserComplete) {
                findViewById<MisTextView>(R.id.tv_todo_title).setTextColor(context.resources.getColor(R.color.color_737880))
                findViewById<MisTextView>(R.id.tv_todo_title).paint.isStrikeThruText = true
                findViewById<MisTextView>(R.id.tv_todo_title).text = it
            } else {
                findViewById<MisTextView>(R.id.tv_todo_title).setTextColor(context.resources.getColor(R.color.color_212121))
                findViewById<MisTextView>(R.id.tv_todo_title).paint.isStrikeThruText = false
                findViewById<MisTextView>(R.id.tv_todo_title).text = it
            }
        }
    }

    fun setLayout(todo: TodoInfo?, isFromIM: Boolean) {
        todo?.let {
            setStatusButton(it)
            setTitle(it)
            setTime(it.status, it.deadlineTimeStamp)
            setLabel(it.labelList)
            setExecutorLayout(it.executorCount, it.finishCount, it.executorList)
            setSenderLayout(isFromIM, it)
        }
    }

    interface TodoCardClickListener {
        /**
         * The implementer calls call when it has handled the check tap; this view's callback
         * ignores the Boolean it is passed.
         */
        fun onCheckClick(call: (Boolean) -> Unit)

    }
}
