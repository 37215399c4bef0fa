/*
 * Shows one horizontal chip per filter entry and opens the matching picker when a chip is tapped.
 * It reads each entry's type, value map, text and key during binding, and builds the chip title
 * from the stored selection. The list it binds is set from outside and is not copied, so the owner
 * can change entries in place and then call notifyDataSetChanged. Picked labels and users come
 * back through the host's activity result, keyed by request code. Picked date ranges come back
 * through onConfirmClick, which passes them on to the registered OnDateItemResultListener.
 */
package com.dortefen.mobile.search.screen

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.mobile.middle.mis.base.route.Router
import com.dortefen.mobile.search.R
import com.dortefen.mobile.search.screen.bean.SearchScreenLabel
import com.dortefen.mobile.search.screen.bean.SearchScreenStyleBean
import com.dortefen.mobile.search.screen.bean.SearchUser
import com.dortefen.mobile.search.screen.type.InitScreenDateView
import com.dortefen.mobile.search.screen.type.InitSelectPersonView
import com.dortefen.mobile.search.screen.view.SearchExecutorFollowView
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Registers itself as the confirm listener of every date dialog it opens, so the date result comes
 * back through onConfirmClick.
 */
class SearchScreenAdapter(private val mContext: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), InitScreenDateView.OnConfirmClickListener {
    /**
     * Holds the caller's list as given, so changes the caller makes to entries show after the next
     * notify call.
     */
    private var mTypeList: ArrayList<SearchScreenStyleBean> = ArrayList()
    /**
     * Time of the last tap on any chip, shared by all rows, so the 500 ms guard covers the whole
     * strip.
     */
    private var lastClickTime: Long = 0

    private var isTodoScreen = true


    private var onDateItemClickListener: OnDateItemResultListener? = null

    private var onItemClickListener: OnItemClickListener? = null


    override fun getItemCount(): Int {
        return mTypeList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is ViewHolder) {
            val type = mTypeList[position].type
            val value = mTypeList[position].value
            val text = mTypeList[position].text
            val key = mTypeList[position].key

            // A non-empty value map means the filter has a selection. An empty map shows the plain
            // text and the no-data background.
            if (value.isNotEmpty()) {
                // Hides the avatar strip first so that a reused holder never keeps avatars from
                // another row; only the "user" branch shows it again.
                holder.setShowHeadView(false, null)
                when (type) {
                    "todoLabels" -> {
                        if (value.isNotEmpty()) {

                            // Joins the label texts with "、". For example, labels A and B give
                            // "A、B". An empty list falls back to the entry's own text.
                            val labelList = value["labelList"] as ArrayList<SearchScreenLabel>

                            var valueText = ""

                            labelList.forEach {
                                if (valueText.isEmpty()) {
                                    valueText = "${it.text}"
                                } else {
                                    valueText = "$valueText、${it.text}"
                                }
                            }

                            if (valueText.isNotEmpty()) {
                                holder.setTitle(valueText)
                            } else {
                                text?.let {
                                    holder.setTitle(text)
                                }
                            }
                        }

                    }
                    "user" -> {
                        val userList = value["userList"] as ArrayList<SearchUser>

                        holder.setShowHeadView(true, userList)

                        text?.let {
                            holder.setTitle(text)
                        }
                    }
                    "timeRange" -> {
                        if (value.isNotEmpty()) {
                            // Picks the title from the sign of the stored times, with -1 meaning
                            // an open end. For start -1 and end 1700000000000 it takes the first
                            // branch and formats only the end date. A positive start with a
                            // negative end formats only the start. Any other pair, including two
                            // positive times, prints "MM/dd-MM/dd".
                            val sdf = SimpleDateFormat("MM/dd")
                            val start = value["startTime"] as Long
                            val end = value["endTime"] as Long

                            if (start < 0 && end > 0) {
                                holder.setTitle("截止到" + sdf.format(Date(end)))
                            } else if (start > 0 && end < 0) {
                                holder.setTitle("自" + sdf.format(Date(start)) + "开始")
                            } else {
                                holder.setTitle(
                                    sdf.format(Date(start)) + "-" + sdf.format(
                                        Date(end)
                                    )
                                )
                            }
                        }
                    }
                    else -> {
                        holder.setShowHeadView(false, null)

                        text?.let {
                            holder.setTitle(text)
                        }
                    }
                }
            } else {
                text?.let {
                    holder.setTitle(text)
                }
                holder.setShowHeadView(false, null)
            }


            // Chooses the highlighted or plain background and text colour from whether the filter
            // has a value.
            holder.setItemBg(value.isNotEmpty(), isTodoScreen)

            holder.itemView.setOnClickListener {
                // Drops taps that come within 500 ms of the previous tap. The time is stored even
                // for a dropped tap, so a run of taps spaced closer than 500 ms keeps being
                // dropped.
                val currentTime = System.currentTimeMillis()
                if (currentTime - lastClickTime < 500) {
                    lastClickTime = currentTime
                    return@setOnClickListener
                } else {
                    lastClickTime = currentTime
                }

                // Notifies the owner before the picker opens, for every tap that passes the guard.
                onItemClickListener?.onItemClick()

                when (type) {
                    "todoLabels" -> {
                        // Request code is the row position plus 1000. The host subtracts 1000
                        // again to find the row, so row 2 uses 1002.
                        Router.build("mis://search/checkLabel")
                            .with("selectLabel", value["labelList"])
                            .requestCode(holder.layoutPosition + 1000)
                            .go(mContext)
                    }
                    "timeRange" -> {

                        // With no stored range the dialog starts open-ended, with start -1 and end
                        // at the current time.
                        var start: Long = -1L
                        var end: Long = System.currentTimeMillis()

                        if (value.isNotEmpty()) {
                            start = value["startTime"] as Long
                            end = value["endTime"] as Long
                        }

                        val timeRangeDateView = InitScreenDateView(
                            holder.itemView.context,
                            key,
                            start,
                            end,
                            R.style.SearchBottomDialog
                        )
                        timeRangeDateView.setOnConfirmClickListener(this)
                        timeRangeDateView.show()
                    }
                    "user" -> {
                        val userList: ArrayList<SearchUser> = if (value.isNotEmpty()) {
                            value["userList"] as ArrayList<SearchUser>
                        } else {
                            ArrayList()
                        }
                        // Passes the row position and the current users, or an empty list when
                        // nothing is picked yet.
                        InitSelectPersonView(holder.itemView.context, holder.layoutPosition, userList)
                    }
                }
            }
        }
    }

    /**
     * Forwards the picked times and the filter key unchanged. The listener matches the key to find
     * the entry.
     */
    override fun onConfirmClick(map: HashMap<String, Long>, key: String) {
        onDateItemClickListener?.onDateItemResult(map, key)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.search_screen_item, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        /**
         * The view is looked up once per holder and kept for rebinds.
         */
        private val titleView: TextView = itemView.findViewById(R.id.todo_screen_tv_title)

        @SuppressLint("UseCompatLoadingForDrawables")
        fun setItemBg(haveData: Boolean, isTodoScreen: Boolean) {
            if (haveData) {
                itemView.background = itemView.context.resources.getDrawable(
                    R.drawable.search_screen_item_bg
                    ,null
                )
                titleView.setTextColor(itemView.context.resources.getColor(R.color.color_1564FF))
            } else {
                itemView.background = itemView.context.resources.getDrawable(
                    R.drawable.search_screen_item_bg_no_data
                    ,null
                )
                titleView.setTextColor(itemView.context.resources.getColor(R.color.color_1B1C1E))
            }
        }
        /**
         * With isShow true and a null list, the strip is made visible and filterModel is called,
         * but no users are set.
         */
        fun setShowHeadView(isShow: Boolean, value: ArrayList<SearchUser>?) {
            val followView =
                itemView.findViewById<SearchExecutorFollowView>(R.id.todo_screen_ly_heads)
            if (isShow) {
                followView.visibility = View.VISIBLE
                followView.filterModel()
                value?.let {
                    followView.setUserList(it)
                }
            } else {
                followView.visibility = View.GONE
            }
        }

        fun setTitle(title: String) {
            titleView.text = title
        }
    }

    /**
     * Stores the reference only. Callers must call notifyDataSetChanged to redraw.
     */
    fun setData(list: ArrayList<SearchScreenStyleBean>) {
        mTypeList = list
    }

    fun setIsTodoScreen(isTodoScreen: Boolean) {
        this.isTodoScreen = isTodoScreen
    }


    interface OnItemClickListener {
        fun onItemClick()
    }
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }


    interface OnDateItemResultListener {
        fun onDateItemResult(map: HashMap<String, Long>, key: String)
    }

    fun setOnDateItemResultListener(onDateItemClickListener: OnDateItemResultListener) {
        this.onDateItemClickListener = onDateItemClickListener
    }

}
