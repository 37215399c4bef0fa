package com.dortefen.mobile.plugin.mistodo.internal.todoscreen

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.mobile.middle.mis.base.route.Router
import com.dortefen.mobile.plugin.mistodo.R
import com.dortefen.mobile.plugin.mistodo.expose.model.TodoLabel
import com.dortefen.mobile.plugin.mistodo.expose.model.TodoUser
import com.dortefen.mobile.plugin.mistodo.internal.bean.TodoScreenStyleBean
import com.dortefen.mobile.plugin.mistodo.internal.todoscreen.screenitemview.InitDatePickerView
import com.dortefen.mobile.plugin.mistodo.internal.todoscreen.screenitemview.InitSelectPersonView
import com.dortefen.mobile.plugin.mistodo.internal.widget.TodoExecutorFollowView
import java.text.SimpleDateFormat
import java.util.Date

class TodoScreenAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    InitDatePickerView.OnConfirmClickListener {

    private val mContext = context
    private var mTypeList = ArrayList<TodoScreenStyleBean>()
    private var onDateItemClickListener: OnDateItemResultListener? = null
    private var onItemClickListener: OnItemClickListener? = null
    /**
     * One timestamp is shared by every item, so a tap on one chip within 500 ms of a tap on
     * another chip is also dropped.
     */
    private var lastClickTime: Long = 0L
    /**
     * Only chooses which no-data background an unselected chip gets, and takes effect on the next
     * bind.
     */
    private var isTodoScreen = true

    override fun getItemCount(): Int {
        return mTypeList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            val type = mTypeList[position].type
            val value = mTypeList[position].value
            val title = mTypeList[position].text
            val key = mTypeList[position].key
            // An empty map means nothing is selected, so the default text is shown and the avatar
            // row is hidden.
            if (value.isNotEmpty()) {
                when (type) {
                    "user" -> {
                        val userList = value["userList"] as ArrayList<TodoUser>
                        holder.setShowHeadView(true, userList)
                        if (title != null) {
                            holder.setTitle(title)
                        }
                    }
                    "timeRange" -> {
                        holder.setShowHeadView(false, null)
                        // Formats both ends as month/day in the device's default time zone and
                        // joins them with a hyphen; both "startTime" and "endTime" must be present
                        // as Long.
                        val mSimpleDateFormat = SimpleDateFormat("MM/dd")
                        val startTime = value["startTime"] as Long
                        val endTime = value["endTime"] as Long
                        holder.setTitle(mSimpleDateFormat.format(Date(startTime)) + "-" + mSimpleDateFormat.format(Date(endTime)))
                    }
                    "todoLabels" -> {
                        holder.setShowHeadView(false, null)
                        if (value.isNotEmpty()) {
                            val label = value["labelList"] as ArrayList<TodoLabel>
                            // Names are joined with "、", so labels A, B and C read "A、B、C"; an
                            // empty label list leaves labelName empty and the default text is
                            // shown instead.
                            var labelName = ""
                            label.forEach {
                                if (labelName.isEmpty()) {
                                    labelName = "${it.name}" + ""
                                } else {
                                    labelName = "${labelName}、${it.name}"
                                }
                            }
                            if (labelName.isNotEmpty()) {
                                holder.setTitle(labelName)
                            } else {
                                if (title != null) {
                                    holder.setTitle(title)
                                }
                            }
                        }
                    }
                    else -> {
                        holder.setShowHeadView(false, null)
                        if (title != null) {
                            holder.setTitle(title)
                        }
                    }
                }

            } else {
                if (title != null) {
                    holder.setTitle(title)
                }
                holder.setShowHeadView(false, null)
            }

            // A selected value always takes the filled background; otherwise isTodoScreen picks
            // between the two no-data backgrounds.
            holder.setItemBg(value.isNotEmpty(), isTodoScreen)

            holder.itemView.setOnClickListener {
                // Ignore clicks that come within 500 ms of the previous one
                val curClickTime = System.currentTimeMillis()
                // Example: taps at 1000, 1300 and 1700 ms; the second is dropped and moves
                // lastClickTime to 1300, so the third is dropped too, because each dropped tap
                // still resets the window.
                if (curClickTime - lastClickTime < 500) {
                    lastClickTime = curClickTime
                    return@setOnClickListener
                }
                lastClickTime = curClickTime
                // Fires for every accepted tap, before any picker opens, including types that have
                // no picker.
                if (onItemClickListener != null) {
                    onItemClickListener?.onItemClick()
                }
                when (type) {
                    "user" -> {
                        // With nothing selected the picker gets an empty list, so it starts with
                        // no one chosen.
                        var userList = ArrayList<TodoUser>()
                        if (value.isNotEmpty()) {
                            userList = value["userList"] as ArrayList<TodoUser>
                        }
                        InitSelectPersonView(holder.itemView.context, holder.layoutPosition, userList)
                    }
                    "timeRange" -> {
                        // With no range chosen, both ends start at the current time.
                        var startTime = System.currentTimeMillis()
                        var endTime = System.currentTimeMillis()
                        if (value.isNotEmpty()) {
                            startTime = value["startTime"] as Long
                            endTime = value["endTime"] as Long
                        }
                        // Registering the adapter as the listener is what routes the confirmed
                        // range to onConfirmClick together with this item's key.
                        InitDatePickerView(holder.itemView.context, key, startTime, endTime).setOnConfirmClickListener(this)
                    }
                    "todoLabels" -> {
                        Router.build("mis://todo/checkLabel").with("selectLabel", value["labelList"]).requestCode(holder.layoutPosition + 1000).go(mContext)
                    }
                }
            }
        }
    }

    /**
     * Passes the picker's map through unchanged; the key tells the receiver which item it belongs
     * to.
     */
    override fun onConfirmClick(map: HashMap<String, Long>, key: String) {
        if (onDateItemClickListener != null) onDateItemClickListener?.onDateItemResult(map, key)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.todo_screen_item, parent, false))
    }

    /**
     * Keeps the caller's list by reference; the caller must call notifyDataSetChanged for the
     * change to show.
     */
    fun setData(list: ArrayList<TodoScreenStyleBean>) {
        this.mTypeList = list
    }

    fun setIsTodoScreen(isTodoScreen: Boolean) {
        this.isTodoScreen = isTodoScreen
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        @SuppressLint("UseCompatLoadingForDrawables")
        fun setItemBg(haveData: Boolean, isTodoScreen: Boolean) {
            if (haveData) {
                itemView.background = itemView.context.resources.getDrawable(R.drawable.todo_screen_item_bg, null)
            } else if (isTodoScreen) {
                itemView.background = itemView.context.resources.getDrawable(R.drawable.todo_screen_item_bg_no_data, null)
            } else {
                itemView.background = itemView.context.resources.getDrawable(R.drawable.todo_screen_search_item_bg_no_data, null)
            }
        }

        /**
         * filterModel runs before each setUserList call; a null list shows the row without passing
         * new users.
         */
        fun setShowHeadView(isShow: Boolean, value: ArrayList<TodoUser>?) {
            val headView = itemView.findViewById<TodoExecutorFollowView>(R.id.todo_screen_ly_heads)
            if (isShow) {
                headView.visibility = View.VISIBLE
                headView.filterModel()
                if (value != null) headView.setUserList(value)
            } else {
                headView.visibility = View.GONE
            }
        }

        fun setTitle(title: String) {
            val titleView = itemView.findViewById<TextView>(R.id.todo_screen_tv_title)
            titleView.text = title
        }
    }

    fun setOnDateItemResultListener(onDateItemClickListener: OnDateItemResultListener) {
        this.onDateItemClickListener = onDateItemClickListener
    }

    interface OnDateItemResultListener {
        fun onDateItemResult(map: HashMap<String, Long>, key: String)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    interface OnItemClickListener {
        fun onItemClick()
    }
}
