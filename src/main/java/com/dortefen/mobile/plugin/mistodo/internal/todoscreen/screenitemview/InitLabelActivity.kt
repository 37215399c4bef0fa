/*
 * Shows the user's labels in a vertical list so that some can be picked, starting from the labels
 * passed in under "selectLabel". onCreate builds the list and adapter first, then seeds the
 * adapter's selection and requests the labels. While the request runs, the screen switches among
 * the loading, list and no-data views. The selection lives in the adapter and is read back on
 * finish, which returns it under "select_label" with result code 10000.
 */
package com.dortefen.mobile.plugin.mistodo.internal.todoscreen.screenitemview

import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dortefen.mobile.annotation.Route
import com.dortefen.mobile.base.app.BaseActivity
import com.dortefen.mobile.plugin.mistodo.R
import com.dortefen.mobile.plugin.mistodo.expose.model.TodoLabel
import com.dortefen.mobile.plugin.mistodo.internal.utils.hide
import com.dortefen.mobile.plugin.mistodo.internal.utils.show
import com.dortefen.mobile.plugin.mistodo.internal.utils.LabelReq
import kotlinx.android.synthetic.main.todo_screen_select_label.*

@Route(path = "mis://todo/checkLabel")
class InitLabelActivity: BaseActivity() {
    private var adapter: InitLabelAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        useMisStyle()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.todo_screen_select_label)
        initView()
        val intent = intent
        initData(intent)
    }

    private fun getUserLabelList() {
        showLoadingView()
        // On success the list view is shown before setData runs, and setData can still swap to the
        // no-data view if the response is empty. Any failure goes straight to the no-data view.
        LabelReq.getUserLabelList({ response->
            showListView()
            setData(response as ArrayList<TodoLabel>)
        },{_,_->
            showErrorView()
        })
    }

    // This must run after initView, because the adapter is created there; with a null adapter the
    // safe calls would skip the preselection.
    private fun initData(intent: Intent){
        val selectList = intent.getParcelableArrayListExtra<TodoLabel> ("selectLabel")
        adapter?.setSelectList(selectList)
        getUserLabelList()
    }
    private fun initView() {
        adapter = InitLabelAdapter()
        todo_screen_label_list.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        todo_screen_label_list.adapter = adapter
        adapter?.notifyDataSetChanged()
        todo_screen_label_back.setOnClickListener { finish() }
    }

    private fun setData(list: ArrayList<TodoLabel>?){
        // A null or empty response counts as no data, so the no-data view also serves as the empty
        // state.
        if (list != null && list.size > 0){
            adapter?.setData(list)
            adapter?.notifyDataSetChanged()
        } else {
            showErrorView()
        }
    }

    private fun showErrorView() {
        todo_screen_label_noData.show()
        todo_screen_label_list.hide()
        todo_screen_label_Loading.hide()

    }

    private fun showListView() {
        todo_screen_label_noData.hide()
        todo_screen_label_list.show()
        todo_screen_label_Loading.hide()
    }

    private fun showLoadingView(){
        todo_screen_label_noData.hide()
        todo_screen_label_list.hide()
        todo_screen_label_Loading.show()
    }

    override fun finish() {
        val list = adapter?.getSelectData()
        // The result is set only when at least one label is chosen. With none chosen, the caller
        // gets the default activity result and no extras.
        if(!list.isNullOrEmpty()) {
            setResult(10000, Intent().putParcelableArrayListExtra("select_label", list))
        }
        super.finish()
    }
}
