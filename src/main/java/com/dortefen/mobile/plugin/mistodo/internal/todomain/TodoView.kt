/*
 * Lists the callbacks a to-do list presenter drives: loading and empty states, swipe-refresh
 * status, filters, sharing and delivering list results. IMTodoActivity implements them.
 */
package com.dortefen.mobile.plugin.mistodo.internal.todomain

import com.dortefen.mobile.plugin.mistodo.internal.bean.TodoListBean
import com.dortefen.mobile.plugin.mistodo.internal.bean.TodoScreenStyleBean
import com.dortefen.mobile.plugin.mistodo.internal.utils.contract.Contract

interface TodoView : Contract.View {

    fun transferTodo()

    fun shareTodo(data: String, pushTitle: String, todoId: Long)

    fun hideNoDataView()

    fun setFilters(filerList: ArrayList<TodoScreenStyleBean>)

    fun showNoDataView()

    fun isSwipeRefresh(): Boolean

    fun stopSwipeRefresh()

    /**
     * Delivers one page of results. IMTodoActivity ignores tabPosition.
     */
    fun refreshView(todoListBean: TodoListBean, tabPosition: Int)

    fun setError()

    fun showFresh()

    fun showLoading()

    fun stopLoading()
}
