package com.dortefen.mobile.plugin.mistodo.internal.todomain

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.dortefen.mobile.annotation.Route
import com.dortefen.mobile.middle.mis.base.route.Router
import com.dortefen.mobile.plugin.mistodo.R
import com.dortefen.mobile.plugin.mistodo.expose.model.TodoInfo
import com.dortefen.mobile.plugin.mistodo.internal.bean.TodoListBean
import com.dortefen.mobile.plugin.mistodo.internal.bean.TodoMainTabBean
import com.dortefen.mobile.plugin.mistodo.internal.bean.TodoScreenStyleBean
import com.dortefen.mobile.plugin.mistodo.internal.createtodo.TodoFastCreateActivity
import com.dortefen.mobile.plugin.mistodo.internal.todomain.adapter.TodoAdapter
import com.dortefen.mobile.plugin.mistodo.internal.tododetail.TodoDetailActivity
import com.dortefen.mobile.plugin.mistodo.internal.utils.TodoReport
import com.dortefen.mobile.plugin.mistodo.internal.utils.contract.Contract
import com.dortefen.mobile.plugin.mistodo.internal.utils.getSafeString
import com.dortefen.mobile.plugin.mistodo.internal.widget.TodoBasActivity
import com.dortefen.mobile.plugin.mistodo.internal.widget.TodoMainListView

/**
 * Description : 从IM中进入的任务列表页面
 */
@Route(path = "mis://todo/imTodoList")
class IMTodoActivity : TodoBasActivity(), TodoView {
    companion object {
        /**
         * Starts the screen only when context is non-null. Both ids default to empty strings and
         * travel as the extras "targetID" and "targetSource", which initData reads back.
         */
        fun show(context: Context?, targetID: String? = "", targetSource: String? = "") {
            if (context != null) {
                val intent = Intent(context, IMTodoActivity::class.java).apply {
                    putExtra("targetID", targetID)
                    putExtra("targetSource", targetSource)
                }
                context.startActivity(intent)
            }
        }
    }

    var targetID = ""
    var targetSource = ""
    private var mTodoPresenter: TodoPresenter? = null
    val tabBean = TodoMainTabBean()
    val todoAdapter = TodoAdapter(tabBean.data.todos!!, true)
    /**
     * Passed by getData to getTodoList. It starts true for the first load, and callbacks set it
     * false before later reloads.
     */
    var isChangeAdapter = true
    /**
     * Set just before reloads from detail, create or refreshData. refreshView passes it to
     * changeAdapter and then resets it to false.
     */
    private var isCommandRefresh = false
    /**
     * Passed by refreshView to changeTodosData as its clear flag. Full reloads set it true;
     * refreshTodoList(false) sets it false before loading the next page.
     */
    var isNeedClear = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_imtodo)
        // The presenter must exist before initView and initData, because the listeners and getData
        // call through it.
        mTodoPresenter = TodoPresenter(this)
        initView()
        initData()
    }

    private fun initData() {
        targetID = intent.getSafeString("targetID")
        targetSource = intent.getSafeString("targetSource")
        getData()
    }

    private fun initView() {
        findViewById<TodoMainListView>(R.id.imTodoListView).apply {
            initView()
            // Installs the adapter once, with page size 500, before any data arrives. refreshView
            // calls changeAdapter again with false after each response.
            changeAdapter(true, todoAdapter, 500, false)
            todoMainListListener = object : TodoMainListView.TodoMainListListener {
                override fun finishTodo(todo: TodoInfo, finishStatus: Int) {
                    mTodoPresenter?.finishTodo(todo.todoId, finishStatus)
                }

                override fun exitTodo(todo: TodoInfo) {
                    mTodoPresenter?.exitTodo(todo.todoId)
                }

                override fun recoverTodo(todo: TodoInfo) {
                    mTodoPresenter?.recoverTodo(todo.todoId)
                }

                override fun finishAllTodo(todo: TodoInfo) {
                    mTodoPresenter?.finishAllTodo(todo.todoId)
                }

                override fun deleteTodo(todo: TodoInfo) {
                    mTodoPresenter?.deleteTodo(todo.todoId)
                }

                override fun todoDetail(todo: TodoInfo) {
                    // On return from detail, forces a full cleared reload that keeps the current
                    // adapter, whatever arguments the callback receives.
                    TodoDetailActivity.show(this@IMTodoActivity, todo) { _, _ ->
                        isCommandRefresh = true
                        isChangeAdapter = false
                        isNeedClear = true
                        getData()
                    }
                }

                override fun shareTodo(todo: TodoInfo) {
                    mTodoPresenter?.shareTodo(todo.todoId)
                }

                override fun mainAddTodo() {
                    var type = ""
                    // Only this exact targetSource value picks "singleTodoList". Any other value,
                    // including empty, picks "groupTodoList". The chosen type is both reported and
                    // passed to the create screen.
                    if (targetSource == "23287429") {
                        type = "singleTodoList"
                        TodoReport.enterCreate(type)
                    } else {
                        type = "groupTodoList"
                        TodoReport.enterCreate(type)
                    }
                    TodoFastCreateActivity.show(this@IMTodoActivity, type, targetID, targetSource) {
                        // Reloads only when the create screen reports true.
                        if (it) {
                            isCommandRefresh = true
                            isChangeAdapter = false
                            isNeedClear = true
                            getData()
                        }
                    }
                }

                override fun reloadList() {
                    isNeedClear = true
                    getData()
                }

                // True means a full cleared reload from page 1. False asks for the next page,
                // which getTheNextTodoList skips once no more pages are expected.
                override fun refreshTodoList(isClearListData: Boolean) {
                    isChangeAdapter = false
                    isNeedClear = isClearListData
                    if (isNeedClear) {
                        getData()
                    } else {
                        getTheNextTodoList()
                    }
                }

            }
        }

        findViewById<ImageView>(R.id.imTodoBackIV).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.allTodoText).setOnClickListener {
            Router.build("mis://dispatchActivity?tabName=Todo").go(this)
        }
    }

    internal fun getData() {
        // Always asks for page 1 with empty paging keys and size 500, so it restarts the list from
        // the beginning.
        mTodoPresenter?.getTodoList(targetID, 1, targetSource, "", "", "", 500, isChangeAdapter)
    }

    internal fun getTheNextTodoList() {
        if (tabBean.needLoadNextPage) {
            // Continues from startPageValue and lastTodoKey saved from the last response, and
            // passes false for the adapter flag.
            mTodoPresenter?.getTodoList(targetID, 1, targetSource, tabBean.data.startPageValue, "", tabBean.data.lastTodoKey, 500, false)
        }
    }

    fun refreshData(idList: ArrayList<String>) {
        // Reloads only if the list holds this screen's key. For example, targetID "a1" with
        // targetSource "b2" matches the entry "a1@@b2".
        if (idList.contains(targetID + "@@" + targetSource)) {
            isCommandRefresh = true
            isChangeAdapter = false
            isNeedClear = true
            getData()
        }

    }

    override fun shareTodo(data: String, pushTitle: String, todoId: Long) {
        val bundle = Bundle().apply {
            putString("appId", "todo")
            putString("topicId", todoId.toString())
            putString("data", data)
            putString("pushTitle", pushTitle)
        }
        Router.build("mis://Forward/ScheduleShare").with(bundle).go(this)
    }

    override fun showLoading() {
        findViewById<TodoMainListView>(R.id.imTodoListView).showLoading()
    }

    override fun stopLoading() {
        findViewById<TodoMainListView>(R.id.imTodoListView).stopLoading()
    }

    override fun showFresh() {
        // Shows the fresh view only when nothing is listed yet, so a refresh over existing items
        // keeps them on screen.
        if (tabBean.data.todos.isNullOrEmpty()) {
            findViewById<TodoMainListView>(R.id.imTodoListView).showFreshView()
        }
    }

    override fun refreshView(todoListBean: TodoListBean, tabPosition: Int) {
        tabBean.apply {
            // A non-empty response keeps paging enabled; an empty or null one ends it.
            needLoadNextPage = !todoListBean.todos.isNullOrEmpty()
            data.changeTodosData(todoListBean, isNeedClear)
        }
        todoAdapter.apply {
            isShowGroup = true
        }
        findViewById<TodoMainListView>(R.id.imTodoListView).apply {
            // isCommandRefresh is consumed here and cleared right after, so only the response to a
            // flagged reload sees it as true.
            changeAdapter(false, todoAdapter, 500, isCommandRefresh)
        }
        isCommandRefresh = false

        if (todoAdapter.todos.isNullOrEmpty()) {
            findViewById<TodoMainListView>(R.id.imTodoListView).showNoDataView()
        }
    }

    override fun showNoDataView() {
        findViewById<TodoMainListView>(R.id.imTodoListView).showNoDataView()
    }

    override fun hideNoDataView() {
        findViewById<TodoMainListView>(R.id.imTodoListView).hideNoDataView()
    }

    override fun setPresenter(presenter: Contract.Presenter?) {
        // The cast throws if any other Contract.Presenter implementation is passed.
        mTodoPresenter = presenter as TodoPresenter
    }

    override fun transferTodo() {
        // A transfer forces a full cleared reload; isChangeAdapter keeps whatever value it last
        // had.
        isNeedClear = true
        getData()
    }

    override fun setFilters(filerList: ArrayList<TodoScreenStyleBean>) {

    }

    override fun isSwipeRefresh(): Boolean {
        return findViewById<TodoMainListView>(R.id.imTodoListView).isSwipeRefresh()
    }

    override fun stopSwipeRefresh() {
        findViewById<TodoMainListView>(R.id.imTodoListView).stopRefresh()
    }

    override fun setError() {

    }
}
