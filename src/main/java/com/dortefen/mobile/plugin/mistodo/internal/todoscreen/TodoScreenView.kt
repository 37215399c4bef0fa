package com.dortefen.mobile.plugin.mistodo.internal.todoscreen

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.mobile.base.common.utils.SizeUtils
import com.dortefen.mobile.plugin.mistodo.R
import com.dortefen.mobile.plugin.mistodo.expose.model.TodoLabel
import com.dortefen.mobile.plugin.mistodo.expose.model.TodoUser
import com.dortefen.mobile.plugin.mistodo.internal.bean.TodoScreenStyleBean
import com.dortefen.mobile.plugin.mistodo.internal.utils.toTodoUser
import com.dortefen.mobile.router_base.addressbook.IContact
import com.dortefen.mobile.search.screen.view.ScreenSpacesItemDecoration

class TodoScreenView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr),
    View.OnClickListener,
    TodoScreenAdapter.OnDateItemResultListener,
    TodoScreenAdapter.OnItemClickListener {
    private var screenResetView: TextView? = null
    /**
     * The same list object is shared with the adapter; setScreenTypeList replaces it on both
     * sides.
     */
    private var mScreenTypeList = ArrayList<TodoScreenStyleBean>()
    private var onScreenRefreshListener: OnScreenRefreshListener? = null
    private var onScreenItemClickListener: OnScreenItemClickListener? = null
    private val adapter: TodoScreenAdapter
    /**
     * Kept so that every rebind in setScreenTypeList can push the current mode to the adapter.
     */
    private var isTodoScreen = true

    init {
        adapter = TodoScreenAdapter(context)
        initView(context)
    }

    /**
     * Empties each item's map but keeps the items, so every chip goes back to its default text and
     * no-data background. The reset button's visibility is left unchanged.
     */
    private fun clearScreenTypeData() {
        for (item in mScreenTypeList) {
            if (item.value.isNotEmpty()) {
                item.value.clear()
            }
        }
        setScreenTypeList(mScreenTypeList)
        onScreenRefreshListener?.onScreenRefresh(mScreenTypeList)
    }

    private fun initView(context: Context) {
        val view: View = LayoutInflater.from(context).inflate(R.layout.todo_screen_main, this)
        val mRecyclerView: RecyclerView = view.findViewById(R.id.todo_screen_rw)
        // Starts with the empty initial list; real items come later through setScreenTypeList.
        adapter.setData(mScreenTypeList)
        adapter.setOnDateItemResultListener(this)
        adapter.setOnItemClickListener(this)
        mRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        mRecyclerView.addItemDecoration(ScreenSpacesItemDecoration(context, SizeUtils.dp2px(context, 13f)))
        screenResetView = view.findViewById(R.id.todo_screen_tv)
        mRecyclerView.adapter = adapter
        adapter.notifyDataSetChanged()
        screenResetView!!.setOnClickListener(this)
        // Hidden until the owner calls showScreenResetView.
        screenResetView?.visibility = View.GONE
    }

    fun hideScreenResetView() {
        screenResetView?.visibility = View.GONE
    }

    fun mainActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Undoes the adapter's +1000 offset; request code 1002 maps to item 2.
        val position = requestCode - 1000
        if (position < mScreenTypeList.size) {
            when (mScreenTypeList[position].type) {
                "user" -> {
                    if (data != null && data.hasExtra("select_contact")) {
                        val contactsList = data.getParcelableArrayListExtra<IContact>("select_contact")
                        val selectUserList = ArrayList<TodoUser>()
                        contactsList?.forEach {
                            selectUserList.add(it.toTodoUser())
                        }
                        // A pick with no contacts clears the map so the chip returns to its
                        // unselected state.
                        if (selectUserList.size > 0) {
                            mScreenTypeList[position].value["userList"] = selectUserList
                        } else {
                            mScreenTypeList[position].value.clear()
                        }
                        setScreenTypeList(mScreenTypeList)
                    }
                }
                "todoLabels" -> {
                    // A result without "select_label", including a null intent, clears the label
                    // selection.
                    if (data != null && data.hasExtra("select_label")) {
                        val selectLabelList = data.getParcelableArrayListExtra<TodoLabel>("select_label")
                        mScreenTypeList[position].value["labelList"] = selectLabelList
                        setScreenTypeList(mScreenTypeList)
                    } else {
                        mScreenTypeList[position].value.clear()
                        setScreenTypeList(mScreenTypeList)
                    }
                }
            }
            // The listener is notified for any in-range position, even when the item type matched
            // neither branch or the "user" result lacked its extra.
            onScreenRefreshListener?.onScreenRefresh(mScreenTypeList)
        }
    }

    override fun onClick(v: View?) {
        clearScreenTypeData()
    }

    override fun onDateItemResult(map: HashMap<String, Long>, key: String) {
        // Only the first item with a matching key is updated; putAll overwrites the earlier
        // startTime and endTime. The listener is called even when no key matches.
        for (item in mScreenTypeList) {
            if (item.key == key) {
                item.value.putAll(map)
                setScreenTypeList(mScreenTypeList)
                break
            }
        }
        onScreenRefreshListener?.onScreenRefresh(mScreenTypeList)
    }

    override fun onItemClick() {
        onScreenItemClickListener?.onScreenItemClick()
    }

    interface OnScreenRefreshListener {
        fun onScreenRefresh(screenTypeList: ArrayList<TodoScreenStyleBean>)
    }

    interface OnScreenItemClickListener {
        fun onScreenItemClick()
    }

    fun setIsTodoScreen(isTodoScreen: Boolean) {
        this.isTodoScreen = isTodoScreen
        if (isTodoScreen) {
            screenResetView?.background = context.resources.getDrawable(R.drawable.todo_screen_reset_bg, null)
        } else {
            screenResetView?.background = context.resources.getDrawable(R.drawable.todo_screen_reset_bg_search, null)
        }
    }

    fun setOnScreenItemClickListener(onScreenItemClickListener: OnScreenItemClickListener) {
        this.onScreenItemClickListener = onScreenItemClickListener
    }

    fun setOnScreenRefreshListener(onScreenRefreshListener: OnScreenRefreshListener) {
        // Only the first listener is kept; later calls are ignored while one is set.
        if (this.onScreenRefreshListener == null) {
            this.onScreenRefreshListener = onScreenRefreshListener
        }
    }

    /**
     * Replaces the shared list, pushes the current mode to the adapter and rebinds every chip.
     */
    fun setScreenTypeList(typeList: ArrayList<TodoScreenStyleBean>) {
        mScreenTypeList = typeList
        adapter.setIsTodoScreen(isTodoScreen)
        adapter.setData(mScreenTypeList)
        adapter.notifyDataSetChanged()
    }

    fun showScreenResetView() {
        screenResetView?.visibility = View.VISIBLE
    }
}
