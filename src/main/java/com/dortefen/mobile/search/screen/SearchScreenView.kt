/*
 * Hosts the horizontal filter strip and a reset control. It owns the entry list that it shares
 * with SearchScreenAdapter and changes those entries in place when results arrive. Label and user
 * picks come in through mainActivityResult, date picks through the adapter's date callback, and a
 * reset clears every entry. After each change it rebinds the adapter, tells the refresh listener
 * and shows or hides the reset layout.
 */
package com.dortefen.mobile.search.screen

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.dortefen.mobile.base.common.utils.SizeUtils
import com.dortefen.mobile.router_base.addressbook.IContact
import com.dortefen.mobile.search.R
import com.dortefen.mobile.search.screen.bean.SearchScreenStyleBean
import com.dortefen.mobile.search.screen.bean.SearchUser
import com.dortefen.mobile.search.screen.view.CustomRecyclerView
import com.dortefen.mobile.search.screen.view.ScreenSpacesItemDecoration

class SearchScreenView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr), View.OnClickListener,
    SearchScreenAdapter.OnDateItemResultListener, SearchScreenAdapter.OnItemClickListener {

    /**
     * The same list object is handed to the adapter, so value changes made here are what the
     * adapter binds.
     */
    private var mScreenTypeList: ArrayList<SearchScreenStyleBean> = ArrayList()
    private val adapter: SearchScreenAdapter
    private var screenResetLayout: LinearLayout? = null
    private var isTodoScreen = true
    private var screenResetView: TextView? = null

    private var onScreenRefreshListener: OnScreenRefreshListener? = null
    private var onScreenItemClickListener: OnScreenItemClickListener? = null

    /**
     * The adapter must exist before initView, which wires it into the RecyclerView.
     */
    init {
        // 构造方法
        adapter = SearchScreenAdapter(context)
        initView(context)
    }

    private fun initView(context: Context) {
        // Inflates straight into this layout, so the loaded views become children of this view.
        val view = LayoutInflater.from(context).inflate(R.layout.search_screen_main, this)

        val recyclerView = view.findViewById<CustomRecyclerView>(R.id.todo_screen_rw)
        adapter.setData(mScreenTypeList)
        adapter.setOnDateItemResultListener(this)
        adapter.setOnItemClickListener(this)
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.layoutManager = layoutManager
        // Adds 13 dp of spacing through the item decoration.
        recyclerView.addItemDecoration(
            ScreenSpacesItemDecoration(
                context, SizeUtils.dp2px(
                    context, 13f
                )
            )
        )

        screenResetView = view.findViewById(R.id.search_screen_reset)
        screenResetLayout = view.findViewById(R.id.search_screen_reset_layout)

        recyclerView.adapter = adapter
        adapter.notifyDataSetChanged()

        screenResetView!!.setOnClickListener(this)
        // Hidden at start because the list begins empty. refreshView decides its state later.
        screenResetLayout?.visibility = View.GONE
    }

    private fun toSearchUser(contact: IContact): SearchUser {
        return SearchUser(
            contact.id,
            contact.oaName,
            contact.headUrl,
            contact.name,
            gender = contact.gender
        )
    }

    /**
     * The host must forward its activity results here. Subtracting the adapter's offset of 1000
     * gives the row index. For example, code 1003 with four entries points to index 3, while code
     * 7 gives -993 and is ignored apart from refreshView.
     */
    fun mainActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val customRequestCode = requestCode - 1000
        if (customRequestCode >= 0 && customRequestCode < mScreenTypeList.size) {
            when (mScreenTypeList[customRequestCode].type) {
                "todoLabels" -> {
                    // For labels, a missing result or a missing extra clears the selection.
                    if (data == null || !data.hasExtra("select_label")) {
                        mScreenTypeList[customRequestCode].value.clear()
                        setScreenTypeList(mScreenTypeList)
                    } else {
                        val selectLabel =
                            data.getParcelableArrayListExtra<Parcelable>("select_label")
                        mScreenTypeList[customRequestCode].value["labelList"] = selectLabel
                        setScreenTypeList(mScreenTypeList)
                    }
                }
                "user" -> {
                    // For users, a missing result leaves the selection unchanged, but the refresh
                    // listener is still told.
                    if (data != null && data.hasExtra("select_contact")) {
                        val selectedList =
                            data.getParcelableArrayListExtra<Parcelable>("select_contact")

                        val selectUserList = ArrayList<SearchUser>()

                        selectedList?.forEach {
                            selectUserList.add(toSearchUser(it as IContact))
                        }

                        // An empty pick clears the whole value map, so the chip goes back to its
                        // plain state.
                        if (selectUserList.size > 0) {
                            mScreenTypeList[customRequestCode].value["userList"] =
                                selectUserList
                        } else {
                            mScreenTypeList[customRequestCode].value.clear()
                        }

                        setScreenTypeList(mScreenTypeList)
                    }
                }
            }

            onScreenRefreshListener?.onScreenRefresh(mScreenTypeList)
        }
        refreshView()
    }


    override fun onClick(v: View?) {
        clearScreenTypeData()
    }

    /**
     * Merges the times into the first entry whose key matches. The listener is told and the view
     * is refreshed even when no key matches.
     */
    override fun onDateItemResult(map: HashMap<String, Long>, key: String) {
        for (bean in mScreenTypeList) {
            if (bean.key == key) {
                bean.value.putAll(map)
                setScreenTypeList(mScreenTypeList)
                break
            }
        }
        onScreenRefreshListener?.onScreenRefresh(mScreenTypeList)
        refreshView()
    }

    override fun onItemClick() {
        onScreenItemClickListener?.onScreenItemClick()
    }


    /**
     * Empties every entry's value in place, then rebinds and notifies. The reset layout is then
     * hidden by refreshView.
     */
    private fun clearScreenTypeData() {
        mScreenTypeList.forEach {
            it.value.clear()
        }
        setScreenTypeList(mScreenTypeList)
        onScreenRefreshListener?.onScreenRefresh(mScreenTypeList)

        refreshView()
    }

    /**
     * The reset layout is shown as soon as any entry has a non-empty value.
     */
    private fun refreshView() {
        // 设置重置按钮是否显示
        var haveData = false

        mScreenTypeList.forEach {
            if (it.value.isNotEmpty()) {
                haveData = true
            }
        }

        if (haveData) {
            showScreenResetView()
        } else {
            hideScreenResetView()
        }
    }

    private fun hideScreenResetView() {
        screenResetLayout?.visibility = View.GONE
    }

    private fun showScreenResetView() {
        screenResetLayout?.visibility = View.VISIBLE
    }

    interface OnScreenRefreshListener {
        fun onScreenRefresh(screenTypeList: ArrayList<SearchScreenStyleBean>)
    }

    /**
     * Only the first listener set is kept. Later calls are ignored.
     */
    fun setOnScreenRefreshListener(onScreenRefreshListener: OnScreenRefreshListener) {
        if(this.onScreenRefreshListener == null) {
            this.onScreenRefreshListener = onScreenRefreshListener
        }
    }

    interface OnScreenItemClickListener {
        fun onScreenItemClick()
    }

    fun setOnScreenItemClickListener(onScreenItemClickListener: OnScreenItemClickListener) {
        this.onScreenItemClickListener = onScreenItemClickListener
    }

    fun setScreenTypeList(typeList: ArrayList<SearchScreenStyleBean>) {
        mScreenTypeList = typeList
        adapter.setIsTodoScreen(isTodoScreen)
        adapter.setData(mScreenTypeList)
        adapter.notifyDataSetChanged()
    }
}
