/*
 * Shows the user's labels fetched from the server, lets the user tick some, and returns the ticked
 * ones to the caller. onCreate builds the adapter in initView before initData runs, so the
 * preselected labels from the selectLabel extra reach the adapter before the request starts. The
 * request switches among three states, loading, list and no data, using the show and hide helpers.
 * The overridden finish attaches the selection as the result.
 */
package com.dortefen.mobile.search.screen.type

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.mobile.annotation.Route
import com.dortefen.mobile.base.app.BaseActivity
import com.dortefen.mobile.base.common.callback.IRequestUICallBack
import com.dortefen.mobile.lib.net.ParamsArrayList
import com.dortefen.mobile.search.R
import com.dortefen.mobile.search.request.SearchRequestCenter
import com.dortefen.mobile.search.screen.bean.SearchScreenLabel
import java.util.ArrayList
import java.util.HashMap

@Route(path = "mis://search/checkLabel")
class InitScreenLabelActivity : BaseActivity(), InitLabelAdapter.OnLabelItemClickListener {
    private var adapter: InitLabelAdapter? = null
    /**
     * Shows the loading state first. The callback then replaces it with either the list or the
     * error view.
     */
    private fun getUserLabelList() { //获取用户所有标签
        showLoadingView()
        val map: ParamsArrayList = ParamsArrayList()
        map.addString("appid", "todo")
        map.addString("filters", "labels")
        SearchRequestCenter.getInstance().requestGetLabel(object : IRequestUICallBack() {
            override fun onUIThreadFail(
                type: String?,
                message: String?,
                code: String?,
                headers: HashMap<*, *>?
            ) {
                showErrorView()
            }

            override fun onUIThreadSuccess(
                type: String?,
                data: Any?,
                headers: HashMap<*, *>?
            ) {
                showListView()
                // The response is cast unchecked to a label list. An empty list falls through to
                // the no-data view in setData.
                setData(data as ArrayList<SearchScreenLabel>)
            }
        }, map)
    }

    private fun initData(intent: Intent) {
        // This null-safe call relies on initView having created the adapter already.
        val labelList: ArrayList<SearchScreenLabel>? = intent.getParcelableArrayListExtra("selectLabel")
        adapter?.setSelectList(labelList)
        getUserLabelList()
    }

    private fun initView() {
        //list列表：显示所有标签
        adapter = InitLabelAdapter()
        adapter?.setOnLabelItemClickListener(this)
        (findViewById<View>(R.id.todo_screen_label_list) as RecyclerView)
            .setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))
        (findViewById<View>(R.id.todo_screen_label_list) as RecyclerView)
            .setAdapter(adapter)
        adapter?.notifyDataSetChanged()
        // 返回时跳过本类的 finish()，不回传选中的标签
        findViewById<View>(R.id.todo_screen_label_back)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Calling the base finish directly skips the override below, so setResult is
                    // never called on this path.
                    super@InitScreenLabelActivity.finish()
                }
            })
        findViewById<View>(R.id.search_screen_label_done)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Runs the overridden finish, which returns the current selection.
                    finish()
                }
            })
    }

    private fun setData(labelScreen: ArrayList<SearchScreenLabel>) {
        // An empty response is treated like a failure and shows 暂无标签.
        if (labelScreen.size > 0) {
            adapter?.setData(labelScreen)
            adapter?.notifyDataSetChanged()
        } else {
            showErrorView()
        }
    }

    private fun showErrorView() {
        //无数据请求:暂无标签
        show(findViewById(R.id.todo_screen_label_noData))
        hide(findViewById(R.id.todo_screen_label_list))
        hide(findViewById(R.id.todo_screen_label_Loading))
    }

    private fun showListView() {
        //显示标签列表
        hide(findViewById(R.id.todo_screen_label_noData))
        show(findViewById(R.id.todo_screen_label_list))
        hide(findViewById(R.id.todo_screen_label_Loading))
    }

    private fun showLoadingView() { //显示加载界面
        hide(findViewById(R.id.todo_screen_label_noData))
        hide(findViewById(R.id.todo_screen_label_list))
        show(findViewById(R.id.todo_screen_label_Loading))
    }

    override fun finish() {
        // With nothing selected, no result is set, and the caller receives only the default
        // result.
        val mutable = adapter?.getSelectData()
        if (mutable != null && !mutable.isEmpty()) {
            // The caller gets result code 10000 with the labels under select_label. This key
            // differs from the selectLabel key that is read on entry.
            setResult(10000, Intent().putParcelableArrayListExtra("select_label", mutable)
            )
        }
        super.finish()
    }

    fun hide(view: View) {
        view.visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        useMisStyle()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_search_screen_select_label)
        initView()
        val intent = getIntent()
        initData(intent)
    }

    /**
     * size is the count of selected labels reported by the adapter. The count is added to the done
     * button's label only when it is above 1.
     */
    override fun onItemClick(size: Int) {
        if (size > 1) {
            (findViewById<View>(R.id.search_screen_label_done) as TextView )
                .setText("确定(" + size + ")")
        } else {
            (findViewById<View>(R.id.search_screen_label_done) as TextView )
                .setText("确定")
        }
    }

    fun show(view: View) {
        view.visibility = View.VISIBLE
    }
}
