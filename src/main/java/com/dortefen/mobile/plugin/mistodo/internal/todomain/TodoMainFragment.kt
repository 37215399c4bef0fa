package com.dortefen.mobile.plugin.mistodo.internal.todomain

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.dortefen.mobile.base.app.BaseApplication
import com.dortefen.mobile.base.app.BaseFragment
import com.dortefen.mobile.base.common.utils.NetworkUtils
import com.dortefen.mobile.base.common.utils.SpHelper
import com.dortefen.mobile.base.common.utils.StatusBarUtil
import com.dortefen.mobile.lib.analysis.AnalysisCenter
import com.dortefen.mobile.lib.log.MisLog
import com.dortefen.mobile.middle.mis.base.route.Router
import com.dortefen.mobile.plugin.mistodo.R
import com.dortefen.mobile.plugin.mistodo.expose.model.TodoInfo
import com.dortefen.mobile.plugin.mistodo.expose.model.TodoLabel
import com.dortefen.mobile.plugin.mistodo.expose.model.TodoUser
import com.dortefen.mobile.plugin.mistodo.internal.bean.TodoListBean
import com.dortefen.mobile.plugin.mistodo.internal.bean.TodoMainTabBean
import com.dortefen.mobile.plugin.mistodo.internal.bean.TodoScreenStyleBean
import com.dortefen.mobile.plugin.mistodo.internal.createtodo.TodoFastCreateActivity
import com.dortefen.mobile.plugin.mistodo.internal.todomain.adapter.TodoAdapter
import com.dortefen.mobile.plugin.mistodo.internal.todoscreen.TodoScreenView
import com.dortefen.mobile.plugin.mistodo.internal.tododetail.TodoDetailActivity
import com.dortefen.mobile.plugin.mistodo.internal.utils.TodoReport
import com.dortefen.mobile.plugin.mistodo.internal.utils.contract.Contract
import com.dortefen.mobile.plugin.mistodo.internal.utils.hide
import com.dortefen.mobile.plugin.mistodo.internal.utils.onClickListener
import com.dortefen.mobile.plugin.mistodo.internal.utils.show
import com.dortefen.mobile.plugin.mistodo.internal.widget.TodoCategoryTab
import com.dortefen.mobile.plugin.mistodo.internal.widget.TodoMainListView
import com.dortefen.mobile.plugin.mistodo.internal.widget.dialog.TodoSortDialog
import com.dortefen.mobile.search.expose.SearchApi
import org.greenrobot.eventbus.EventBus
import java.util.Properties

class TodoMainFragment : BaseFragment(), TodoView, TodoScreenView.OnScreenRefreshListener {

    private val TAG = TodoMainFragment::class.java.name
    var mTabPosition: Int = 0
    /**
     * One sort type is shared by all tabs. switchTab swaps between "deadline" and "finishDate"
     * when entering or leaving tab 4, and "createDate" turns off group headers in refreshView.
     */
    var mSortType = "deadline" // 默认排序方式
    private val todoMainTabList: ArrayList<TodoMainTabBean> = ArrayList()
    private val todoAdapterList: ArrayList<TodoAdapter> = ArrayList(5)
    /**
     * Created in onViewCreated and can be replaced through setPresenter. Every call to it is
     * null-guarded, so a missing presenter turns requests into no-ops.
     */
    var mTodoPresenter: TodoPresenter? = null
    /**
     * When true, the next result installs the tab's adapter in the list view again instead of only
     * updating it. The value is also passed to the presenter with plain first-page requests.
     */
    var isChangeAdapter = true
    /**
     * Passed to changeTodosData in refreshView. True replaces the tab's data, false appends the
     * response as a next page.
     */
    var isNeedClear = false
    /**
     * Forwarded to changeAdapter once, then reset to false in refreshView, so it affects only the
     * next result.
     */
    var isCommandRefresh = false
    /**
     * Page size for requests: 500 on most tabs and 50 on tab 4, as set in switchTab.
     */
    var pageSize = 500
    /**
     * Filter definitions from setFilters. They are handed to the filter panel each time it is
     * opened.
     */
    private var mScreenTypeList = ArrayList<TodoScreenStyleBean>()
    /**
     * Query fields built by onScreenRefresh and merged into filtered requests. They are only read
     * while hasScreen is true.
     */
    private var mScreenData = HashMap<String, Any>()
    /**
     * Whether the filter panel is open. It is toggled by the filter button and copied onto the tab
     * bean in refreshView.
     */
    private var isScreen = false
    /**
     * True when the last onScreenRefresh produced at least one criterion. It routes all requests
     * to the filtered path and also controls the filter button icon.
     */
    private var hasScreen = false

    /**
     * Set by setError and cleared by a successful refreshView. refreshData copies it into
     * isChangeAdapter, so the first refresh after a failure installs the adapter again.
     */
    var isError: Boolean = false
    /**
     * Stays true until the first refreshView or setError. Until then, changeTab and refreshData
     * return without doing anything.
     */
    private var isFirst: Boolean = true

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    /**
     * 显示当前是哪个分类 (待办、关注、分配)
     */
    fun changeTab(posi: Int) {
        // 若是第一次,不刷新
        if (isFirst) return

        // A tab change from outside always reloads from scratch. The adapter swap is forced only
        // when the position really differs.
        isNeedClear = true
        if (posi != mTabPosition) {
            isChangeAdapter = true
        }
        requireView().findViewById<TodoCategoryTab>(R.id.layout_category_todo)
            .changeTab(posi)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.todo_main_fragment, container, false)

        //为状态栏留出顶部间距
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Pads the top by the status bar height so the content starts below the status bar.
            view.setPadding(0, StatusBarUtil.getStatusBarHeight(mContext), 0, 0)
        }
        MisLog.d(TAG, "TodoFragment onCreateView")
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Selects tab 0 in the tab widget, matching the starting value of mTabPosition.
        requireView().findViewById<TodoCategoryTab>(R.id.layout_category_todo)
                .toTabPosition(0)
        mTodoPresenter = TodoPresenter(this)
        // Builds the five bean and adapter pairs before any request can come back and index into
        // them.
        initData()
        requireView().findViewById<TodoMainListView>(R.id.todo_main_list_view)
            .initView()
        // Callbacks from the list view: open, create, page, item actions and reload.
        requireView().findViewById<TodoMainListView>(R.id.todo_main_list_view)
            .todoMainListListener = object : TodoMainListView.TodoMainListListener {
                override fun todoDetail(todoInfo: TodoInfo) {
                    TodoDetailActivity.show(activity, todoInfo) { isDeleted, todoInfo ->
                        isCommandRefresh = true
                        isNeedClear = true
                        isChangeAdapter = false
                        getTodoList()
                    }
                }

                override fun mainAddTodo() {
                    // The current tab is reloaded only when the create screen reports true. A
                    // false result leaves the list as it is.
                    TodoFastCreateActivity.show(activity,
                            "main",
                            "todoMain") { boolean ->
                        run {
                            if (boolean) {
                                isCommandRefresh = true
                                isNeedClear = true
                                isChangeAdapter = false
                                getTodoList()

                            }
                        }
                    }

                    // Reports entering the create screen with source "main" right after it is
                    // launched, whatever the later result is.
                    TodoReport.enterCreate("main")
                }

                override fun refreshTodoList(isClearListData: Boolean) {
                    // True reloads the first page and replaces the data. False fetches the next
                    // page, which refreshView appends.
                    isNeedClear = isClearListData
                    isChangeAdapter = false
                    if (isNeedClear) {
                        getTodoList()
                    } else {
                        getTheNextTodoList()
                    }
                }

                override fun finishTodo(todoInfo: TodoInfo, finishTodoSource: Int) {
                    if (mTodoPresenter != null) {
                        mTodoPresenter!!.finishTodo(todoInfo.todoId, finishTodoSource)
                    }
                }

                override fun exitTodo(todoInfo: TodoInfo) {
                    if (mTodoPresenter != null) {
                        mTodoPresenter!!.exitTodo(todoInfo.todoId)
                    }
                }

                override fun finishAllTodo(todoInfo: TodoInfo) {
                    if (mTodoPresenter != null) {
                        mTodoPresenter!!.finishAllTodo(todoInfo.todoId)
                    }
                }

                override fun shareTodo(todoInfo: TodoInfo) {
                    if (mTodoPresenter != null) {
                        mTodoPresenter!!.shareTodo(todoInfo.todoId)
                    }
                }

                override fun deleteTodo(todoInfo: TodoInfo) {
                    if (mTodoPresenter != null) {
                        mTodoPresenter!!.deleteTodo(todoInfo.todoId)
                    }
                }

                override fun recoverTodo(todoInfo: TodoInfo) {
                    if (mTodoPresenter != null) {
                        mTodoPresenter!!.recoverTodo(todoInfo.todoId)
                    }
                }

                override fun reloadList() {
                    // Reloads from scratch but leaves isChangeAdapter at its current value.
                    isNeedClear = true
                    getTodoList()
                }
            }
        bindHeadImage()
        initListener()

        getFilters()
        getTodoList()
    }

    private fun initData() {
        val todoMainTabBeanNew = TodoMainTabBean()
        todoMainTabList.add(0, todoMainTabBeanNew)
        val todoAdapterNew = TodoAdapter(todoMainTabBeanNew.data.todos!!, false)
        todoAdapterList.add(0, todoAdapterNew)
        val todoMainTabBeanFollow = TodoMainTabBean()
        todoMainTabList.add(1, todoMainTabBeanFollow)
        val todoAdapterFollow = TodoAdapter(todoMainTabBeanFollow.data.todos!!, false)
        todoAdapterList.add(1, todoAdapterFollow)
        val todoMainTabBeanAllot = TodoMainTabBean()
        todoMainTabList.add(2, todoMainTabBeanAllot)
        val todoAdapterAllot = TodoAdapter(todoMainTabBeanAllot.data.todos!!, false)
        todoAdapterList.add(2, todoAdapterAllot)
        val todoMainTabBeanTrack = TodoMainTabBean()
        todoMainTabList.add(todoMainTabBeanTrack)
        val todoAdapterTrack = TodoAdapter(todoMainTabBeanTrack.data.todos!!, false)
        todoAdapterList.add(todoAdapterTrack)
        val todoMainTabBean = TodoMainTabBean()
        // Tab 4 starts sorted by finishDate, the same sort switchTab applies when that tab is
        // entered.
        todoMainTabBean.sortType = "finishDate"
        todoMainTabList.add(todoMainTabBean)
        val todoAdapter = TodoAdapter(todoMainTabBean.data.todos!!, false)
        todoAdapterList.add(todoAdapter)
        // Applies the presenter's cached filter list, if it has one. setFilters uses requireView,
        // so this only works once the view exists.
        mTodoPresenter?.todoListCacheFilter?.let {
            setFilters(it)
        }
    }

    private fun initListener() {
        // Filter confirmations come back to this fragment through onScreenRefresh.
        requireView().findViewById<TodoScreenView>(R.id.layout_screen).setOnScreenRefreshListener(this)
        requireView().findViewById<TodoCategoryTab>(R.id.layout_category_todo).tabSelectListener = object : TodoCategoryTab.TabSelectListener {
            override fun onTabSelect(tabPosition: Int) {
                switchTab(tabPosition)
            }
        }

        (requireView().findViewById<ImageButton>(R.id.btn_todo_search) as View).onClickListener {
            SearchApi.startMainPage("main", "all")
        }

        (requireView().findViewById<ImageButton>(R.id.btn_todo_screen) as View).onClickListener {
            //筛选按钮
            isScreen = !isScreen
            // Opening the panel highlights the icon, clears its background and hands the latest
            // filter list to the panel before showing it. Closing the panel picks an icon from
            // hasScreen, so a filter stays visibly active while the panel is hidden.
            if (isScreen) {
                requireView().findViewById<ImageButton>(R.id.btn_todo_screen).setImageDrawable(mContext.resources.getDrawable(R.mipmap.todo_main_screen_click));
                //点击后设置背景色透明
                requireView().findViewById<ImageButton>(R.id.btn_todo_screen).setBackgroundColor(Color.TRANSPARENT);
                requireView().findViewById<TodoScreenView>(R.id.layout_screen).setScreenTypeList(mScreenTypeList);
                requireView().findViewById<TodoScreenView>(R.id.layout_screen).show();
            } else {
                if (hasScreen) {
                    requireView().findViewById<ImageButton>(R.id.btn_todo_screen).setImageDrawable(mContext.resources.getDrawable(R.mipmap.todo_main_screen_click));
                    requireView().findViewById<ImageButton>(R.id.btn_todo_screen).setBackground(mContext.resources.getDrawable(R.drawable.todo_bg_screen_icon));
                } else {
                    requireView().findViewById<ImageButton>(R.id.btn_todo_screen).setImageDrawable(mContext.resources.getDrawable(R.mipmap.todo_main_screen_unclick));
                    requireView().findViewById<ImageButton>(R.id.btn_todo_screen).setBackgroundColor(Color.TRANSPARENT);
                }
                requireView().findViewById<TodoScreenView>(R.id.layout_screen).hide();
            }
        }

        (requireView().findViewById<ImageButton>(R.id.btn_todo_sort) as View).onClickListener {
            // The dialog receives the current sort and tab so it can reflect the current choice.
            val dialog = TodoSortDialog(mContext, mSortType, mTabPosition)
            dialog.sortSelectListener = object : TodoSortDialog.SortSelectListener {
                override fun onSortChanged(sortType: String) {
                    // When offline, only a toast appears and mSortType is kept. Picking the sort
                    // that is already active does nothing.
                    if (!NetworkUtils.isConnected(mContext)) {
                        Toast.makeText(BaseApplication.getAppContext(), "网络异常", Toast.LENGTH_SHORT).show()
                    } else {
                        if (mSortType != sortType) {
                            // A new sort replaces the data and swaps the adapter for the current
                            // tab.
                            mSortType = sortType
                            isChangeAdapter = true
                            isNeedClear = true
                            getTodoList()
                        }
                    }
                }
            }
            dialog.show()
        }

        (requireView().findViewById<ImageView>(R.id.toolbar_todo_user_icon) as View).onClickListener {
            Router.build("mis://home/me").with("from", "main_home").go(mContext)
        }
        requireView().findViewById<ImageView>(R.id.toolbar_todo_user_icon).setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(view: View): Boolean {
                Router.build("mis://personalCenter/eCard").go(context)
                val properties = Properties()
                properties.setProperty("source", "Todo_profilephoto")
                AnalysisCenter.onEvent(context, "ecard_headimg_enter", properties)
                return true
            }
        })
    }

    /**
     * Adjusts the sort for the new tab. For example, going from tab 0 sorted by deadline to tab 4
     * gives finishDate, and leaving tab 4 with finishDate goes back to deadline. createDate is
     * kept in both directions.
     */
    private fun switchTab(position: Int) {
        mTabPosition = position
        if (position == 4) {
            //点击的是已办tab
            if (mSortType == "deadline") {
                //截止日期排序改为完成日期排序
                mSortType = "finishDate";
            }
        } else if (mSortType == "finishDate") {
            mSortType = "deadline";
        }
        if (mSortType != todoMainTabList[position].sortType) {
            //保存当前tab的sortType
            todoMainTabList[position].sortType = mSortType
            if (todoMainTabList[position].data.todos != null && todoMainTabList[position].data.todos!!.isNotEmpty()) {
                todoMainTabList[position].data.todos!!.clear()
            }
        }
        // Tab 4 requests pages of 50 items; every other tab requests 500.
        pageSize = if (position == 4) 50 else 500
        isChangeAdapter = true
        isNeedClear = true
        // An empty cache just fetches. Otherwise the cached rows are shown at once through
        // changeAdapter and the no-data view is hidden. isChangeAdapter is then set to false, so
        // the fresh result updates the adapter that is already installed instead of installing it
        // again.
        if (todoMainTabList[position].data.todos == null || todoMainTabList[position].data.todos!!.isEmpty()) {
            getTodoList()
        } else {
            isChangeAdapter = true
            val todoAdapter: TodoAdapter = todoAdapterList[position]
            todoAdapter.isShowGroup = todoMainTabList[position].isShowGroup
            requireView().findViewById<TodoMainListView>(R.id.todo_main_list_view).changeAdapter(isChangeAdapter, todoAdapter, pageSize, false)
            requireView().findViewById<TodoMainListView>(R.id.todo_main_list_view).hideNoDataView()
            isChangeAdapter = false
            getTodoList()
        }
    }

    /**
     * Chooses the filtered or plain first-page request according to hasScreen.
     */
    fun getTodoList() {
        if (hasScreen) {
            getScreenTodoList()
        } else {
            getCommonTodoList()
        }
    }

    /**
     * Chooses the filtered or plain next-page request according to hasScreen.
     */
    fun getTheNextTodoList() {
        if (hasScreen) {
            getScreenTheNextTodoList()
        } else {
            getCommonTheNextTodoList()
        }
    }

    private fun getCommonTodoList() {
        // Leaves the paging slots empty, which getCommonTheNextTodoList fills with startPageValue
        // and lastTodoKey. So this asks for the first page of category mTabPosition + 1.
        mTodoPresenter?.getTodoList("", (mTabPosition + 1), "", "", mSortType, "",pageSize, isChangeAdapter)
    }

    private fun getCommonTheNextTodoList() {
        if(todoMainTabList[mTabPosition].needLoadNextPage) {
            mTodoPresenter?.getTodoList("",
                (mTabPosition + 1),
                "",
                this.todoMainTabList[mTabPosition].data.startPageValue,
                mSortType,
                this.todoMainTabList[mTabPosition].data.lastTodoKey,
                pageSize,
                false)
        }
    }

    /**
     * The base keys are written first and mScreenData is merged last. A filter entry with the key
     * sortType, num or category would replace the base value.
     */
    private fun getScreenTodoList() {
        var params: HashMap<String, Any> = HashMap()
        params["sortType"] = mSortType
        params["num"] = pageSize
        params["category"] = (mTabPosition + 1)
        params.putAll(mScreenData)
        mTodoPresenter?.getScreenTodoList(params, isChangeAdapter, mTabPosition)
    }

    private fun getScreenTheNextTodoList() {
        var params: HashMap<String, Any> = HashMap()
        params["sortType"] = mSortType
        params["num"] = pageSize
        params["category"] = (mTabPosition + 1)
        // Continues from the tab's saved startPageValue, or from an empty string when none has
        // been saved yet.
        params["startPageValue"] = this.todoMainTabList[mTabPosition].data.startPageValue ?: ""
        params.putAll(mScreenData)
        mTodoPresenter?.getScreenTodoList(params, isChangeAdapter, mTabPosition)
    }

    /**
     * Uses the saved "headImg" value. When it is empty, the icon keeps its layout image. Otherwise
     * Glide loads it circle-cropped, with the default image as placeholder and on error. Glide is
     * bound to the application context, not to the fragment.
     */
    private fun bindHeadImage() {
        val headImg = SpHelper.getInstance().getString("headImg")
        if (!TextUtils.isEmpty(headImg)) {
            Glide.with(BaseApplication.getAppContext())
                .asBitmap()
                .load(headImg)
                .circleCrop()
                .placeholder(R.mipmap.todo_main_favicon_male)
                .error(R.mipmap.todo_main_favicon_male)
                .into((requireView().findViewById(R.id.toolbar_todo_user_icon) as ImageView))
        }
    }

    override fun refreshView(todoListBean: TodoListBean, tabPosition: Int) {
        // Drops results for a tab the user has already left. Without this, a slow reply could
        // overwrite the tab now on screen.
        if(tabPosition != mTabPosition) return
        isFirst = false
        isError = false

        // The five counters on the tab widget are updated from every response, whichever tab the
        // list belongs to.
        requireView().findViewById<TodoCategoryTab>(R.id.layout_category_todo).changeUnfinishedText(todoListBean.unfinishNum)
        requireView().findViewById<TodoCategoryTab>(R.id.layout_category_todo).changeWaitIdo(todoListBean.waitHandleNum)
        requireView().findViewById<TodoCategoryTab>(R.id.layout_category_todo).changeIDistribute(todoListBean.allotNum)
        requireView().findViewById<TodoCategoryTab>(R.id.layout_category_todo).changeIFollow(todoListBean.attentionNum)
        requireView().findViewById<TodoCategoryTab>(R.id.layout_category_todo).changeFinished(todoListBean.finishNum)
        val todoMainTabBean = todoMainTabList[mTabPosition]
        todoMainTabBean.needLoadNextPage = !todoListBean.todos.isNullOrEmpty()
        todoMainTabBean.data.changeTodosData(todoListBean, isNeedClear)
        todoMainTabBean.sortType = mSortType
        todoMainTabBean.isScreen = isScreen
        // createDate sorting shows a flat list without group headers. Every other sort groups the
        // rows.
        if (TextUtils.equals(mSortType, "createDate")) {//最近编辑修改
            requireView().findViewById<TodoMainListView>(R.id.todo_main_list_view).hideViewHeader()
            todoMainTabBean.isShowGroup = false
            requireView().findViewById<TodoMainListView>(R.id.todo_main_list_view).setIsShowHeader(false)
        } else {
            requireView().findViewById<TodoMainListView>(R.id.todo_main_list_view).showViewHeader()
            todoMainTabBean.isShowGroup = true
            requireView().findViewById<TodoMainListView>(R.id.todo_main_list_view).setIsShowHeader(true)
        }
        val todoAdapter: TodoAdapter = todoAdapterList[mTabPosition]
        todoAdapter.isShowGroup = todoMainTabBean.isShowGroup
        // Installs or updates the adapter according to isChangeAdapter. isCommandRefresh is
        // consumed here, so it applies to one result only.
        requireView().findViewById<TodoMainListView>(R.id.todo_main_list_view).changeAdapter(isChangeAdapter, todoAdapter, pageSize, isCommandRefresh)
        isCommandRefresh = false
        if ((todoAdapter.todos == null || todoAdapter.todos!!.isEmpty())) {

            requireView().findViewById<TodoMainListView>(R.id.todo_main_list_view).showNoDataView()
        }

        if (todoAdapter.todos != null && todoAdapter.todos!!.isNotEmpty()) {
            if (mTabPosition == 0 && !hasScreen) {
                val todoMainItemBean = todoAdapter.todos!![0]
                if (TextUtils.equals(todoMainItemBean.key, "deadlineTodoList")) {
                    //通知待办数量
                    if (todoMainItemBean.todoList != null && todoMainItemBean.todoList!!.isNotEmpty()) {
                        EventBus.getDefault().post(TodoEvent("todoNum", todoMainItemBean.todoList!!.size))
                    }
                }
            }
        }
    }


    /**
     * Turns the panel's filter items into request fields stored under each item's key. Items
     * without a key or value, and types other than the three below, add nothing.
     */
    override fun onScreenRefresh(screenTypeList: ArrayList<TodoScreenStyleBean>) {
        var map = HashMap<String, Any>();
        screenTypeList.forEach {
            when (it.type) {
                "user" -> {
                    // Adds user ids only when "userList" has at least one entry, so an empty
                    // selection adds no field.
                    if (!it.value.isNullOrEmpty() && it.key != null && it.value!!.containsKey("userList")) {
                        val userList = it.value!!["userList"] as ArrayList<TodoUser?>?
                        if (userList!!.size > 0) {
                            var idListUser = ArrayList<Any?>()
                            userList.forEach {
                                idListUser.add(it!!.userId)
                            }
                            map[it.key!!] = idListUser
                        }
                    }
                }
                "timeRange" -> {
                    // Copies only non-zero start and end times. For example, startTime 0L with
                    // endTime 5000L stores {"end": 5000}, and two zeros add no field.
                    if (!it.value.isNullOrEmpty() && it.key != null) {
                        var timeMap = HashMap<String, Any?>()
                        if (it.value!!.containsKey("startTime") && it.value!!["startTime"] != 0L) {
                            timeMap.put("start", it.value!!["startTime"] as Long)
                        }
                        if (it.value!!.containsKey("endTime") && it.value!!["endTime"] != 0L) {
                            timeMap.put("end", it.value!!["endTime"] as Long)
                        }
                        if (timeMap.isNotEmpty()) {
                            map[it.key!!] = timeMap
                        }
                    }
                }
                "todoLabels" -> {
                    // Label ids are stored as strings. Unlike users, an empty label list still
                    // adds an empty field.
                    if (!it.value.isNullOrEmpty() && it.key != null && it.value!!.containsKey("labelList")) {
                        val labelList = it.value!!["labelList"] as ArrayList<TodoLabel>?
                        var idListLabel = ArrayList<String>()
                        labelList!!.forEach {
                            idListLabel.add(it.labelId.toString())
                        }
                        map[it.key!!] = idListLabel
                    }
                }
            }
        }
        // mScreenData is replaced only when some criterion exists. With none, hasScreen is false
        // and the old map is no longer read. Either way the tab reloads from scratch with a new
        // adapter.
        hasScreen = map.isNotEmpty()
        if (hasScreen) {
            mScreenData = map
            requireView().findViewById<TodoScreenView>(R.id.layout_screen).showScreenResetView();
        } else {
            requireView().findViewById<TodoScreenView>(R.id.layout_screen).hideScreenResetView();
        }
        isNeedClear = true
        isChangeAdapter = true
        getTodoList()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards request codes of 1000 or more to the filter panel. Lower codes are left alone
        // here.
        if (requestCode >= 1000) {
            requireView().findViewById<TodoScreenView>(R.id.layout_screen)?.mainActivityResult(requestCode, resultCode, data)
        }
    }

    fun setSlogan(resID: Int) {
        // Runs only while the activity is alive. A resID of 0 hides the slogan image; any other
        // value sets the image and shows it.
        if (getActivity() != null && !activity!!.isDestroyed) {
                val tv = requireView().findViewById<ImageView>(R.id.todo_user_slogan)
            if (tv != null) {
                if (resID == 0) {
                    requireView().findViewById<ImageView>(R.id.todo_user_slogan).visibility = View.GONE
                } else {
                    requireView().findViewById<ImageView>(R.id.todo_user_slogan).setImageResource(resID)
                    requireView().findViewById<ImageView>(R.id.todo_user_slogan).visibility = View.VISIBLE
                }
            }
        }
    }

    override fun hideNoDataView() {
        requireView().findViewById<TodoMainListView>(R.id.todo_main_list_view).hideNoDataView()
    }

    override fun isSwipeRefresh(): Boolean {
        return requireView().findViewById<TodoMainListView>(R.id.todo_main_list_view).isSwipeRefresh()
    }

    override fun shareTodo(todoJson: String, pushTitle: String, todoId: Long) {
        val bundle = Bundle()
        bundle.putString("appId", "todo")
        bundle.putString("topicId", todoId.toString() + "")
        bundle.putString("data", todoJson)
        bundle.putString("pushTitle", pushTitle)
        Router.build("mis://Forward/ScheduleShare").with(bundle).go(this)
    }

    /**
     * Counts as a first load, so refreshData and changeTab now work, and sets isError so the next
     * refreshData installs the adapter again.
     */
    override fun setError() {
        isFirst = false
        isError = true
    }

    override fun showFresh() {
        // Shows the fresh view only when the current tab has no cached rows. It also sets
        // isChangeAdapter, so the result that follows installs the adapter.
        if (todoMainTabList[mTabPosition].data.todos == null || todoMainTabList[mTabPosition].data.todos!!.isEmpty()) {
            isChangeAdapter = true
            requireView().findViewById<TodoMainListView>(R.id.todo_main_list_view).showFreshView()
        }
    }

    override fun setPresenter(presenter: Contract.Presenter) {
        mTodoPresenter = presenter as TodoPresenter
    }

    override fun showLoading() {
        requireView().findViewById<TodoMainListView>(R.id.todo_main_list_view).showLoading()
    }

    override fun showNoDataView() {
        requireView().findViewById<TodoMainListView>(R.id.todo_main_list_view).showNoDataView()
    }

    override fun stopSwipeRefresh() {
        requireView().findViewById<TodoMainListView>(R.id.todo_main_list_view).stopRefresh()
    }

    override fun transferTodo() {
        // Reloads the current tab from scratch but updates the installed adapter in place.
        isChangeAdapter = false
        isNeedClear = true
        getTodoList()
    }

    override fun stopLoading() {
        requireView().findViewById<TodoMainListView>(R.id.todo_main_list_view).stopLoading()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Reloads from scratch. isChangeAdapter copies isError, so after a failed load the adapter is
     * installed again, and after a success it is only updated. commandRefresh reaches
     * changeAdapter through isCommandRefresh.
     */
    fun refreshData(commandRefresh: Boolean) {
        // 若是第一次,不刷新
        if (isFirst) return

        isNeedClear = true
        isChangeAdapter = isError;
        isCommandRefresh = commandRefresh
        getTodoList()
    }

    override fun setFilters(filerList: java.util.ArrayList<TodoScreenStyleBean>) {
        // Keeps the list for the next time the panel is opened and pushes it to the panel at once.
        mScreenTypeList = filerList;
        requireView().findViewById<TodoScreenView>(R.id.layout_screen)?.setScreenTypeList(filerList);
    }

    private fun getFilters() {
        // Asks the presenter for the filter definitions. Nothing happens while the presenter is
        // null.
        mTodoPresenter?.getFilters()
    }
}
