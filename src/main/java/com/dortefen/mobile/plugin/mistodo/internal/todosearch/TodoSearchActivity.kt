package com.dortefen.mobile.plugin.mistodo.internal.todosearch

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.dortefen.mobile.annotation.Route
import com.dortefen.mobile.base.app.BaseActivity
import com.dortefen.mobile.lib.net.ParamsArrayList
import com.dortefen.mobile.plugin.mistodo.R
import com.dortefen.mobile.plugin.mistodo.expose.model.TodoLabel
import com.dortefen.mobile.plugin.mistodo.expose.model.TodoUser
import com.dortefen.mobile.plugin.mistodo.internal.bean.TodoScreenStyleBean
import com.dortefen.mobile.plugin.mistodo.internal.bean.TodoSearchBean
import com.dortefen.mobile.plugin.mistodo.internal.todoscreen.TodoScreenView
import com.dortefen.mobile.plugin.mistodo.internal.utils.hide
import com.dortefen.mobile.plugin.mistodo.internal.utils.show
import kotlinx.android.synthetic.main.todo_search_main.*

@Route(path = "mis://todo/search")
class TodoSearchActivity : BaseActivity(), TodoScreenView.OnScreenRefreshListener,
    TextWatcher, View.OnClickListener, TodoScreenView.OnScreenItemClickListener {
    var adapter: TodoSearchAdapter? = null
    private var mViewModel: TodoSearchViewModel? = null
    // Current filter panel entries. The ViewModel's filter list and each onScreenRefresh replace
    // this list as a whole, and it is read only when building a request.
    private var mScreenTypeList: ArrayList<TodoScreenStyleBean> =
        ArrayList<TodoScreenStyleBean>()
    // Request parameters reused across searches. They are cleared and refilled on every refresh,
    // so no key from an earlier search survives.
    private val params = ParamsArrayList()

    private fun initData(intent: Intent) {
        if (intent.hasExtra("appid") && !intent.getStringExtra("appid").isNullOrEmpty()) {
            appid = intent.getStringExtra("appid")!!
        }
        // appid is read first because setText here fires onTextChanged, which runs a search at
        // once with whatever appid is set at that moment.
        if (intent.hasExtra("default") && !intent.getStringExtra("default").isNullOrEmpty()) {
            todo_search_edit_et.setText(intent.getStringExtra("default"))
            todo_search_edit_et.setSelection(todo_search_edit_et.text.length)
        }
        // Both requests use appid. An empty or missing extra leaves it at the empty default.
        mViewModel?.getSearchCacheFilter(appid)
        mViewModel?.getFilters(appid)
    }

    private var appid: String = ""

    private fun initListener() {
        todo_search_screen.setOnScreenRefreshListener(this)
        todo_search_screen.setOnScreenItemClickListener(this)
        todo_search_edit_et.addTextChangedListener(this)
        val todoSearchEditCancelIv = findViewById<ImageView>(R.id.todo_search_edit_cancel_iv)
        todoSearchEditCancelIv.setOnClickListener(this)
        val todoSearchEditClose = findViewById<TextView>(R.id.todo_search_edit_close)
        todoSearchEditClose.setOnClickListener(this)
        val todoSearchBack: ImageView = findViewById<ImageView>(R.id.todo_search_back)
        todoSearchBack.setOnClickListener(this)
    }

    // Creates the adapter and ViewModel and subscribes before any data request is made. The filter
    // panel stays hidden until filterListData delivers a non-empty list.
    private fun initView() {
        todo_search_rv.layoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.VERTICAL,
            false
        )
        adapter = TodoSearchAdapter(this)
        todo_search_rv.adapter = adapter
        adapter?.notifyDataSetChanged()

        mViewModel = ViewModelProvider(this).get(
            TodoSearchViewModel::class.java)

        todo_search_screen.hide()
        subscribe();
    }

    // Turns each filter entry into a filters map keyed by bean.key, based on its type, then
    // combines that map with the keyword and appid into one request. Entries with a null key or
    // type are skipped, as are types other than the three handled.
    private fun refreshDataForScreen() {
        val filters = HashMap<String, Any>()
        for (bean in mScreenTypeList) {
            if (bean.key == null || bean.type == null) continue
            val value = bean.value;
            when (bean.type) {
                "user" -> {
                    // A user entry contributes only when its userList has at least one member; the
                    // filter value is the list of their userIds.
                    if (value?.isNotEmpty() == true) {
                        if (value?.containsKey("userList") == true) {
                            val userList =
                                value?.get("userList") as ArrayList<TodoUser>
                            if (userList.size > 0) {
                                val users = ArrayList<Any?>()
                                for (member in userList) {
                                    users.add(member.userId)
                                }
                                filters.put(bean.key!!, users)
                            }
                        }
                    }
                }
                "todoLabels" -> {
                    // Any labelList present is added, even one with no entries, and each labelId
                    // is converted to a string.
                    if (value?.isNotEmpty() == true) {
                        if (value?.containsKey("labelList") == true) {
                            val labelList =
                                value?.get("labelList") as ArrayList<TodoLabel>

                            val labels = ArrayList<String>()
                            for (label in labelList) {
                                labels.add(label.labelId.toString())
                            }
                            filters.put(bean.key!!, labels)
                        }
                    }
                }
                "timeRange" -> {
                    // A zero start or end time counts as unset. For example, startTime 1000 with
                    // endTime 0 gives {"start": 1000}; if both are zero the map stays empty and
                    // the filter is dropped.
                    if (value?.isNotEmpty() == true) {
                        val timeRange = HashMap<String, Long>()
                        if (value?.containsKey("startTime") == true) {
                            if (value?.get("startTime") != 0.toLong()) {
                                timeRange.put(
                                    "start",
                                    value?.get("startTime") as Long
                                )
                            }
                        }
                        if (value?.containsKey("endTime") == true) {
                            if (value?.get("endTime") != 0.toLong()) {
                                timeRange.put(
                                    "end",
                                    value?.get("endTime") as Long
                                )
                            }
                        }
                        if (timeRange.isNotEmpty()) {
                            filters.put(bean.key!!, timeRange)
                        }
                    }
                }
            }
        }

        params.clear()
        params.addString("appid", appid)
        if (todo_search_edit_et.text.toString().isNotEmpty()) {
            params.addString("keywords", todo_search_edit_et.text.toString())
        }
        // The panel's reset control is shown only while at least one filter is in effect.
        if (filters.isNotEmpty()) {
            params.addObject("filters", filters)
            todo_search_screen.showScreenResetView()
        } else {
            todo_search_screen.hideScreenResetView()
        }
        // With no keyword and no filters, no request is sent. The list is emptied and shown
        // directly instead of the no-data view.
        if (filters.isEmpty() && todo_search_edit_et.text.toString().isEmpty()) {
            showResult()
            adapter?.setData(ArrayList<TodoSearchBean>())
            adapter?.notifyDataSetChanged()
            return
        }
        // Results arrive through the resultListData or errorData observers, which replace the
        // loading state.
        showLoading()
        mViewModel?.searchAndFilter(params)
    }

    // Keyword changes take the same path as filter changes, so each request carries both.
    private fun refreshDataForSearch() {
        refreshDataForScreen()
    }


    // Each of the three show methods makes exactly one of the list, the error/loading view and the
    // no-data view visible.
    private fun showLoading(){
        todo_search_rv.hide()
        todo_search_error.showLoading()
        todo_search_no_data.hide()
    }

    private fun showNoData(){
        todo_search_rv.hide()
        todo_search_error.hide()
        todo_search_no_data.show()
    }
    private fun showResult(){
        todo_search_rv.show()
        todo_search_error.hide()
        todo_search_no_data.hide()
    }


    // The observers are bound to this activity's lifecycle, so they deliver only while it is
    // started.
    private fun subscribe() {
        // A null or empty result shows the no-data view and leaves the adapter's previous rows in
        // place.
        mViewModel?.resultListData?.observe(this,
            { resultTasks ->
                if (resultTasks != null && resultTasks.size > 0) {
                    showResult()
                    adapter?.setData(resultTasks)
                    adapter?.notifyDataSetChanged()
                } else {
                    showNoData()
                }
            })
        // Any non-null error message switches to the no-data view and shows the message as a
        // toast.
        mViewModel?.errorData?.observe(this,
            { s ->
                if (s != null) {
                    showNoData()
                    Toast.makeText(this, s, Toast.LENGTH_SHORT).show()
                }
            })
        // A non-empty filter list replaces mScreenTypeList and is handed to the panel. A null or
        // empty list hides the panel and leaves mScreenTypeList as it was.
        mViewModel?.filterListData?.observe(this,
            { beans ->
                if (beans != null && beans.size > 0) {
                    todo_search_screen.show()
                    mScreenTypeList = beans
                    todo_search_screen.setIsTodoScreen(false)
                    todo_search_screen.setScreenTypeList(mScreenTypeList)
                } else {
                    todo_search_screen.hide()
                }
            })
    }


    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request codes of 1000 and above are forwarded to the filter panel; lower codes are
        // handled only by the base class.
        if (requestCode >= 1000) {
            todo_search_screen.mainActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.todo_search_edit_cancel_iv -> {
                // Clearing the text fires onTextChanged, which hides this icon and reruns the
                // search with filters only.
                todo_search_edit_et.setText("")
            }
            R.id.todo_search_edit_close -> {
                finish()
            }
            R.id.todo_search_back -> {
                finish()
            }
        }
    }

    // useMisStyle is called before super.onCreate. The layout must be set before initView touches
    // the synthetic view properties.
    override fun onCreate(savedInstanceState: Bundle?) {
        useMisStyle()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.todo_search_main)
        initView()
        initListener()
        val intent: Intent = getIntent()
        // initData runs last, after the text listener is attached, so a default keyword triggers a
        // search right away.
        initData(intent)
    }

    // Clears focus from the search field and hides the soft keyboard when a filter item is tapped.
    override fun onScreenItemClick() {
        todo_search_edit_et.clearFocus()
        val inputMethodManager: InputMethodManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(
            window.peekDecorView().windowToken,
            0
        )
    }

    /**
     * TodoScreenView数据改变回调
     *
     * @param screenTypeList 已选中的筛选条件列表
     */
    override fun onScreenRefresh(screenTypeList: java.util.ArrayList<TodoScreenStyleBean>) {
        // The passed list becomes the filter state for this search and for later keyword searches.
        mScreenTypeList = screenTypeList
        refreshDataForScreen()
    }

    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int
    ) {

    }

    // Runs on every edit, so each keystroke sends a new request. The clear icon is visible only
    // while there is text.
    override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int
    ) {
        if (s == null || s.isEmpty()) {
            todo_search_edit_cancel_iv.hide()
        } else {
            todo_search_edit_cancel_iv.show()
        }
        refreshDataForSearch()
    }

}
