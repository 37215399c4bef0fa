/*
 * Sends analytics events to AnalysisCenter: each helper puts its arguments as named properties
 * into a java.util.Properties and reports them with an event id and the application context. The
 * operate and submit-create ids are private, so those two events can only be sent through operate
 * and createSubmit.
 */
package com.dortefen.mobile.plugin.mistodo.internal.utils

import com.dortefen.mobile.base.app.BaseApplication
import com.dortefen.mobile.lib.analysis.AnalysisCenter
import java.util.Properties

object TodoReport {

    const val todo_page_show = "todo_page_show"

    const val todo_label = "todo_label"

    const val todo_category = "todo_category"

    private const val todo_operate = "todo_operate"

    const val todo_list_sort = "todo_list_sort"

    const val todo_search = "todo_search"

    const val todo_enter_create = "todo_enter_create"

    private const val todo_submit_create = "todo_submit_create"


    /**
     * Pairs are copied into the Properties in order, so a repeated key keeps its last value:
     * report(id, "type" to "a", "type" to "b") sends type=b.
     */
    fun report(eventId: String, vararg pairs: Pair<String, Any>) {
        val properties = Properties()
        properties.putAll(pairs)
        AnalysisCenter.onEvent(BaseApplication.getAppContext(), eventId, properties)
    }

    fun report(eventId: String, params: HashMap<String, Any>) {
        val properties = Properties()
        properties.putAll(params)
        AnalysisCenter.onEvent(BaseApplication.getAppContext(), eventId, properties)
    }

    fun operate(operate: String) {
        report(todo_operate, hashMapOf("type" to operate))
    }

    fun category(type: String) {
        report(todo_category, "type" to type)
    }

    fun listSort(type: String) {
        report(todo_list_sort, "type" to type)
    }

    fun enterSearch(type: String) {
        report(todo_search, "type" to type)
    }

    fun enterCreate(enterType: String){
        report(todo_enter_create,"enterType" to enterType)
    }

    fun createSubmit(enterType: String,sendType: String,createType:String){
        report(todo_submit_create,"enterType" to enterType,"sendType" to sendType,"createType" to createType)
    }
}
