package com.dortefen.mobile.plugin.mistodo.internal.todomain

import android.text.TextUtils
import android.widget.Toast
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dortefen.mobile.base.app.BaseApplication
import com.dortefen.mobile.base.common.json.GSonHelper
import com.dortefen.mobile.base.common.utils.SpHelper
import com.dortefen.mobile.lib.net.ParamsArrayList
import com.dortefen.mobile.plugin.mistodo.internal.bean.TodoScreenStyleBean
import com.dortefen.mobile.plugin.mistodo.internal.utils.MisTodoRequest
import com.dortefen.mobile.plugin.mistodo.internal.utils.contract.Contract
import org.json.JSONObject

/**
 * 个人 待办列表 数据处理
 */
class TodoPresenter
/**
 * 构造函数
 */
constructor(view: Contract.View) : Contract.Presenter {

    var view: Contract.View? = null

    /**
     * 获取缓存的待办筛选字段配置
     */
    val todoListCacheFilter: ArrayList<TodoScreenStyleBean>?
        get() {

            val todoCache = SpHelper.getInstance().getString("todoMainFilters")
            // No stored string (nothing fetched yet) yields null rather than an empty list.
            if (TextUtils.isEmpty(todoCache)) {
                return null
            }

            return GSonHelper.getGSon().fromJson<ArrayList<TodoScreenStyleBean>>(todoCache, object : TypeToken<ArrayList<TodoScreenStyleBean>>() {

            }.type)
        }

    init {
        this.view = view
    }

    /**
     * 删除待办
     */
    fun deleteTodo(todoId: Long) {
        // The action methods only toast the outcome and never refresh the list themselves.
        MisTodoRequest.deleteTodo(todoId, {
            Toast.makeText(BaseApplication.getAppContext(), "待办已删除", Toast.LENGTH_SHORT).show()
        }, { _, errorMsg ->
            Toast.makeText(BaseApplication.getAppContext(), errorMsg, Toast.LENGTH_SHORT).show()
        })
    }

    /**
     * 退出
     */
    fun exitTodo(todoId: Long) {
        MisTodoRequest.exitTodo(todoId, {
            Toast.makeText(BaseApplication.getAppContext(), "已退出待办", Toast.LENGTH_SHORT).show()
        }, { _, errorMsg ->
            Toast.makeText(BaseApplication.getAppContext(), errorMsg, Toast.LENGTH_SHORT).show()
        })
    }

    /**
     * 完成整个待办
     */
    fun finishAllTodo(todoId: Long) {
        MisTodoRequest.finishAllTodo(todoId, {
            Toast.makeText(BaseApplication.getAppContext(), "此待办已完成", Toast.LENGTH_SHORT).show()
        }, { _, errorMsg ->
            Toast.makeText(BaseApplication.getAppContext(), errorMsg, Toast.LENGTH_SHORT).show()
        })
    }

    /**
     * 恢复或完成分散待办
     */
    fun finishTodo(todoId: Long, finishStatus: Int) {
        val params = ParamsArrayList()
        params.addObject("todoId", todoId)
        params.addObject("finishStatus", finishStatus)

        MisTodoRequest.finishTodo(params, {
            if (finishStatus == 1) {
                Toast.makeText(BaseApplication.getAppContext(), "此待办已恢复", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(BaseApplication.getAppContext(), "此待办已完成", Toast.LENGTH_SHORT).show()
            }
        }, { _, errorMsg ->
            Toast.makeText(BaseApplication.getAppContext(), errorMsg, Toast.LENGTH_SHORT).show()
        })
    }

    /**
     * 获取待办列表筛选字段配置
     */
    fun getFilters() {
        // The returned items are copied into a new ArrayList so the same list can be both
        // serialized and handed to the view.
        MisTodoRequest.getFilters({
            val list = ArrayList<TodoScreenStyleBean>()
            list.addAll(it)

            SpHelper.getInstance().put("todoMainFilters", GSonHelper.getGSon().toJson(list), false)
            (view as TodoView).setFilters(list)
        }, { _, errorMsg ->
            Toast.makeText(BaseApplication.getAppContext(), errorMsg, Toast.LENGTH_SHORT).show()
        })
    }

    /**
     * 获取筛选后的待办列表
     */
    fun getScreenTodoList(params: HashMap<String, Any>, isChangeAdapter: Boolean, mTabPosition: Int) {
        // The spinner appears only when the adapter changes. stopLoading still runs on both result
        // paths.
        if (isChangeAdapter) {
            (view as TodoView).showLoading()
        }

        val p = ParamsArrayList()
        // The whole filter map goes as a single JSON string under "param".
        p.addString("param", Gson().toJson(params))

        // The request takes a one-based number: tab position 0 is sent as 1, and the results
        // refresh that same tab.
        MisTodoRequest.selectScreenTodoList(mTabPosition + 1, p, {
            (view as TodoView).stopLoading()
            (view as TodoView).stopSwipeRefresh()
            (view as TodoView).hideNoDataView()
            (view as TodoView).refreshView(it, mTabPosition)
        }, { _, errorMsg ->
            Toast.makeText(BaseApplication.getAppContext(), errorMsg, Toast.LENGTH_SHORT).show()
            (view as TodoView).stopSwipeRefresh()
            (view as TodoView).stopLoading()
            (view as TodoView).showFresh()
        })
    }

    /**
     * 获取待办列表
     */
    fun getTodoList(targetId: String, category: Int, targetSource: String, startPageValue: String?, keyCode: String, lastTodoKey: String?, pageSize: Int,
                    isChangeAdapter: Boolean) {
        val params = ParamsArrayList()
        // A non-empty targetId replaces category. The two are never sent together.
        if (!TextUtils.isEmpty(targetId)) {
            params.addString("targetId", targetId)
        }

        if (TextUtils.isEmpty(targetId)) {
            params.addObject("category", category)
        }

        if (!TextUtils.isEmpty(targetSource)) {
            params.addString("targetSource", targetSource)
        }

        if (!TextUtils.isEmpty(startPageValue)) {
            params.addString("startPageValue", startPageValue)
        }

        // keyCode and pageSize are always sent. pageSize goes as text, so 20 is sent as "20".
        params.addString("keyCode", keyCode)

        if (!TextUtils.isEmpty(lastTodoKey)) {
            params.addString("lastTodoKey", lastTodoKey)
        }
        params.addString("pageSize", pageSize.toString())

        if (isChangeAdapter) {
            (view as TodoView).showLoading()
        }

        // Category is one-based here, and the refresh index is category − 1, so category 2
        // refreshes tab 1. Unlike getScreenTodoList, the failure path here also calls setError.
        MisTodoRequest.getTodoList(category, params, {
            (view as TodoView).stopLoading()
            (view as TodoView).stopSwipeRefresh()
            (view as TodoView).hideNoDataView()
            (view as TodoView).refreshView(it, category - 1)
        }, { _, errorMsg ->
            Toast.makeText(BaseApplication.getAppContext(), errorMsg, Toast.LENGTH_SHORT).show()
            (view as TodoView).stopSwipeRefresh()
            (view as TodoView).stopLoading()
            (view as TodoView).showFresh()
            (view as TodoView).setError()
        })
    }

    /**
     * 恢复待办
     */
    fun recoverTodo(todoId: Long) {

        MisTodoRequest.recoverTodo(todoId, {
            Toast.makeText(BaseApplication.getAppContext(), "此待办已恢复", Toast.LENGTH_SHORT).show()
        }, { _, errorMsg ->
            Toast.makeText(BaseApplication.getAppContext(), errorMsg, Toast.LENGTH_SHORT).show()
        })
    }

    /**
     * 分享待办
     */
    fun shareTodo(id: Long) {
        MisTodoRequest.shareTodo(id, { data ->
            val json = try { JSONObject(data) } catch (e: Exception) { null }
            // pushData supplies the share title, with "待办消息" as the fallback when it is missing or
            // empty.
            var title = json?.optString("pushData") ?: ""
            if (TextUtils.isEmpty(title)) {
                title = "待办消息"
            }
            // Sharing goes ahead only when the response text parsed as JSON. Otherwise nothing
            // happens and no toast is shown.
            if (json != null && !TextUtils.isEmpty(data) && !TextUtils.isEmpty(title)) {
                (view as TodoView).shareTodo(data, title, id)
            }
        }, { _, errorMsg ->
            Toast.makeText(BaseApplication.getAppContext(), errorMsg, Toast.LENGTH_SHORT).show()
        })
    }
}
