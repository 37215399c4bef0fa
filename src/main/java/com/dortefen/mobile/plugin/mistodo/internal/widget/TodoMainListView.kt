package com.dortefen.mobile.plugin.mistodo.internal.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.dortefen.mobile.loadingview.LoadingView
import com.dortefen.mobile.plugin.mistodo.R
import com.dortefen.mobile.plugin.mistodo.expose.model.TodoInfo
import com.dortefen.mobile.plugin.mistodo.internal.bean.Category
import com.dortefen.mobile.plugin.mistodo.internal.todomain.adapter.TodoAdapter
import com.dortefen.mobile.plugin.mistodo.internal.utils.onClickListener
import com.dortefen.mobile.plugin.mistodo.internal.widget.dialog.TodoLongClickDialog
import kotlinx.android.synthetic.main.todo_main_list_view.view.*

/**
 * todo主页列表
 */
class TodoMainListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    init {
        // Inflating with this as the root attaches the layout's children to this view, so the
        // synthetic properties such as recycler_todo_home resolve against it.
        RelativeLayout.inflate(context, R.layout.todo_main_list_view, this)
    }

    // Every gesture reaches the host through a safe call on this field, so gestures made while it
    // is null are simply dropped.
    var todoMainListListener: TodoMainListListener? = null

    private var lastVisibleItem = 0//列表最后一个可见条目的位置

    // Stays 500 until changeAdapter stores the caller's value; it is read only by the load-more
    // check in the scroll listener.
    private var pageSize = 500//每页加载的条数

    // Called only from initView; each call registers another scroll listener on the RecyclerView.
    private fun initListener() {
        iv_add_todo.onClickListener {
            todoMainListListener?.mainAddTodo()
        }

        refresh_todo_home.setOnRefreshListener {
            // true asks the host to clear the list data, as opposed to the false passed by
            // load-more below.
            todoMainListListener?.refreshTodoList(true)
        }
        recycler_todo_home.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                //SCROLL_STATE_IDLE 空闲状态
                if(newState == RecyclerView.SCROLL_STATE_IDLE ){
                    if(recycler_todo_home.adapter == null){
                        return
                    }
                    //如果一页的数量大于列表的长度，表示不需要加载更多
                    if(pageSize > recycler_todo_home.adapter!!.itemCount){
                        // A list shorter than one page is taken as the last page. For example,
                        // pageSize 500 with 120 items stops here, while 500 items passes on.
                        return
                    }
                    //获取最后一个可见的itemPosition
                    val linearLayoutManager = recycler_todo_home.layoutManager as LinearLayoutManager
                    // The cast holds only because initView set a LinearLayoutManager; with no
                    // layout manager yet, it throws.
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition()
                    if(recycler_todo_home.adapter is TodoAdapter) {
                        val adapter = recycler_todo_home.adapter!! as TodoAdapter
                        //如果最后一个可见的条目是最后一条，并且group全部打开的情况下才加载更多
                        if (lastVisibleItem + 1 == (recycler_todo_home.adapter?.itemCount) && adapter.isAllGroupExpand()) {
                            // Fires only when the last item is on screen and every group is
                            // expanded. For example, with 500 items and last visible position 499,
                            // 499 + 1 == 500 requests the next page with false.
                            todoMainListListener?.refreshTodoList(false)
                        }
                    }
                }
            }

            // Adds nothing beyond the superclass; all paging work happens in onScrollStateChanged.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

            }
        })

        // The retry tap on the failure state shown by showFreshView asks the host to reload the
        // list.
        view_loading.setFreshListener ( object : LoadingView.OnFreshListener{
            override fun onFresh() {
                todoMainListListener?.reloadList()
            }
        })
    }

    interface TodoMainListListener {
        /**
         * 全部完成todo
         */
        fun finishAllTodo(todo: TodoInfo)

        /**
         * 删除todo
         */
        fun deleteTodo(todo: TodoInfo)

        /**
         * 分享todo
         */
        fun shareTodo(todo: TodoInfo)

        /**
         * todo列表主页添加按钮
         */
        fun mainAddTodo()

        /**
         * todo详情
         */
        fun todoDetail(todo: TodoInfo)

        /**
         * 刷新列表
         * isClearListData     true：下拉刷新    false：滑动加载更多刷新
         */
        fun refreshTodoList(isClearListData: Boolean)

        /**
         * todo完成或者取消完成按钮
         */
        fun finishTodo(todo: TodoInfo, finishStatus: Int)

        /**
         * 恢复todo
         */
        fun recoverTodo(todo: TodoInfo)

        /**
         * 退出todo
         */
        fun exitTodo(todo: TodoInfo)

        /**
         * 重新加载列表
         */
        fun reloadList()
    }

    /**
     * 改变adapter
     */
    fun changeAdapter(isChangeAdapter: Boolean, adapter: TodoAdapter, pageSize : Int, isCommandRefresh: Boolean) {
        // Undoes the hiding done by showNoDataView, so new data is visible again.
        refresh_todo_home.visibility = View.VISIBLE
        // Kept for the scroll listener, which compares it with the adapter's itemCount.
        this.pageSize = pageSize
        //需要更换adapter时设置点击监听并重新绑定
        if (isChangeAdapter) {
            // Only set when the adapter is replaced; otherwise the RecyclerView keeps its current
            // adapter and its existing callbacks.
            adapter.onTodoItemClickListener = object : TodoAdapter.OnTodoItemClickListener {
                // call(true) is invoked before the listener call on every immediate path; on the
                // confirmation path it runs only if the user confirms in showTipDialog.
                override fun onCheckClick(todo: TodoInfo, call: (isFinish: Boolean) -> Unit) {
                    if (todo.isCreateUser()) {
                        if (todo.isUserComplete) {//用户已完成，点击恢复
                            todoMainListListener?.recoverTodo(todo)
                        } else {
                            if(todo.isShowAllCompleteTip()){
                                showTipDialog(context.resources.getString(R.string.todo_finishAll_tip_title),
                                        context.resources.getString(R.string.todo_finishAll_tip_content),
                                        context.resources.getString(R.string.todo_finishAll_tip_confirm),
                                        context.resources.getString(R.string.todo_tip_cancel), todo, 1, call)
                            }else{
                                call.invoke(true)
                                todoMainListListener?.finishAllTodo(todo)
                            }
                        }
                    } else {
                        if (todo.userFinishStatus != 2 && todo.status != 2) {
                            call.invoke(true)
                            todoMainListListener?.finishTodo(todo, 2)
                        } else {
                            call.invoke(true)
                            todoMainListListener?.finishTodo(todo, 1)
                        }
                    }
                }

                override fun onClick(todo: TodoInfo) {
                    todoMainListListener?.todoDetail(todo)
                }

                override fun onLongClick(todo: TodoInfo) {
                    val longClickDialog = TodoLongClickDialog(context, todo.permissionList)
                    longClickDialog.dialogClickListener = (object : TodoLongClickDialog.DialogClickListener {
                        override fun onDialogItemClick(code: Int) {
                            // Code 4 shares directly, code 1 confirms a delete as type 2, and
                            // codes 3 and 2 both confirm as type 3 (exit), differing only in the
                            // dialog strings.
                            if (code == 4) {
                                todoMainListListener?.shareTodo(todo)
                            } else if (code == 1) {
                                showTipDialog(context.resources.getString(R.string.todo_delete_tip_title),
                                        context.resources.getString(R.string.todo_delete_tip_content),
                                        context.resources.getString(R.string.todo_delete_tip_confirm),
                                        context.resources.getString(R.string.todo_tip_cancel), todo, 2)
                            } else if (code == 3) {
                                showTipDialog(context.resources.getString(R.string.todo_cancel_follow_tip_title),
                                        context.resources.getString(R.string.todo_cancel_follow_tip_content),
                                        context.resources.getString(R.string.todo_cancel_follow_tip_confirm),
                                        context.resources.getString(R.string.todo_tip_cancel), todo, 3)
                            } else if (code == 2) {
                                showTipDialog(context.resources.getString(R.string.todo_exit_tip_title),
                                        context.resources.getString(R.string.todo_exit_tip_content),
                                        context.resources.getString(R.string.todo_exit_tip_confirm),
                                        context.resources.getString(R.string.todo_tip_cancel), todo, 3)
                            }
                        }
                    })
                    longClickDialog.show()
                }
            }
            recycler_todo_home.adapter = adapter
        }
        if(isCommandRefresh){
            (recycler_todo_home.adapter as TodoAdapter).notifyDataSetChanged()
            // 根据每个分组记录的状态重新展开或收起分组
            if (adapter.groupCount > 0) {
                for (j in 0 until adapter.groupCount) {
                    if (adapter.todos.get(j).isExpand) {
                        adapter.expandGroup(j, true)
                    } else {
                        adapter.collapseGroup(j, true)
                    }
                }
            }
        }else{
            (recycler_todo_home.adapter as TodoAdapter).expandAllGroup()
        }
        // Runs after the data or expansion change so the sticky header matches the updated list.
        refreshHeader()
    }

    /**
     * 隐藏无数据界面
     */
    fun hideNoDataView() {
        view_no_data.visibility = View.GONE
    }

    /**
     * 隐藏头部去创建待办的界面
     */
    fun hideViewHeader() {
        view_header.visibility = View.GONE
    }

    /**
     * 初始化view
     */
    fun initView() {
        // Must be a LinearLayoutManager because the scroll listener casts to it to find the last
        // visible position.
        recycler_todo_home.layoutManager = LinearLayoutManager(context)
        val animator = recycler_todo_home.itemAnimator
        if (animator is SimpleItemAnimator) {
            // Item updates then redraw in place instead of running the cross-fade change
            // animation.
            animator.supportsChangeAnimations = false
        }
        // Listeners are attached after the layout manager exists, so the scroll listener's cast
        // has something to work with.
        initListener()
    }

    /**
     * 是否展示分组
     */
    fun isShowGroupItem(isShowGroup: Boolean) {
        (recycler_todo_home.adapter as TodoAdapter).isShowGroup = isShowGroup
        (recycler_todo_home.adapter as TodoAdapter).notifyDataSetChanged()
    }

    /**
     * 是否正在下拉刷新
     */
    fun isSwipeRefresh(): Boolean {
        // Lets the host tell a pull-to-refresh apart from other loads.
        return refresh_todo_home.isRefreshing
    }

    /**
     * 刷新吸顶布局
     */
    fun refreshHeader(){
        // Also called at the end of changeAdapter after every data update.
        sticky_header_home.refreshHeader()
    }

    /**
     * 是否显示吸顶布局
     */
    fun setIsShowHeader(isShowHeader : Boolean){
        sticky_header_home.setShowHeader(isShowHeader)
    }

    /**
     * 显示失败刷新内容
     */
    fun showFreshView() {
        view_loading.showFresh()
    }

    /**
     * 显示加载
     */
    fun showLoading() {
        view_loading.showLoading()
    }

    /**
     * 显示无数据界面
     */
    fun showNoDataView() {
        // Hides the whole refresh container, not just the list; changeAdapter makes it visible
        // again.
        refresh_todo_home.visibility = View.GONE
        view_no_data.visibility = View.VISIBLE
    }

    /**
     * 显示提示弹窗
     * 1  完成所有待办
     * 2 删除待办
     * 3 退出待办
     */
    fun showTipDialog(title: String, content: String, confirm: String, cancel: String, todo: TodoInfo, transferType: Int, call: ((Boolean)->Unit)? = null) {
        // The dialog's callback gets true on confirm; cancelling does nothing.
        TodoCommonDialog(context, title, content, confirm, cancel) {
            if (it) {
                when (transferType) {
                    1 -> {
                        // call is non-null only when onCheckClick passes it, so the delete (type
                        // 2) and exit (type 3) paths skip it.
                        call?.invoke(true)
                        todoMainListListener?.finishAllTodo(todo)
                    }
                    2 -> todoMainListListener?.deleteTodo(todo)
                    3 -> todoMainListListener?.exitTodo(todo)
                }
            }
        }.show()
    }

    /**
     * 显示头部去创建待办的界面
     */
    fun showViewHeader() {
        view_header.visibility = View.VISIBLE
    }

    /**
     * 停止加载
     */
    fun stopLoading() {
        view_loading.hideAll()
    }

    /**
     * 停止刷新
     */
    fun stopRefresh() {
        // Clears the spinner only if one is showing.
        if (refresh_todo_home.isRefreshing) {
            refresh_todo_home.isRefreshing = false
        }
    }
}
