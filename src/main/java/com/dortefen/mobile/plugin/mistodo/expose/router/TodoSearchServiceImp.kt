package com.dortefen.mobile.plugin.mistodo.expose.router

import com.dortefen.mobile.annotation.Route
import com.dortefen.mobile.lib.net.ParamsArrayList
import com.dortefen.mobile.plugin.mistodo.internal.utils.TodoSearch
import com.dortefen.mobile.router_base.IRouterResult
import com.dortefen.mobile.router_base.mistodo.TodoSearchService
import com.dortefen.mobile.router_base.search.ISearchBean
import com.dortefen.mobile.router_base.search.SearchBean

@Route(path = "/mis/todo/search")
class TodoSearchServiceImp : TodoSearchService {
    override fun init() {
    }

    override fun todoServiceData(
        keyword: String?,
        dataMap: HashMap<String, Any>?,
        appid: String?,
        requestId: String?,
        tag: String?,
        callback: IRouterResult<List<ISearchBean>?>?
    ) {
        val params = ParamsArrayList()
        if (!appid.isNullOrEmpty()) {
            params.addString("appid", "todo")
        }
        // An empty map is treated like null, so no filters entry is sent for it.
        val filter = if (dataMap != null && dataMap.isNotEmpty()) dataMap else null
        if (filter != null) {
            params.addObject("filters", filter)
        }
        if (!keyword.isNullOrEmpty()) {
            params.addObject("keywords", keyword)
        }
        // If there is no appid, no filters and no keyword, nothing is searched and the callback is
        // never called.
        if (!params.isEmpty()) {
            // The second lambda handles failures: only its message reaches the callback, and the
            // code is dropped.
            TodoSearch.searchAndFilter(params, { todoList ->
                if (todoList.size > 0) {
                    val ret: ArrayList<SearchBean> = ArrayList()
                    todoList.forEach {
                        ret.add(it.searchBean!!)
                    }
                    callback?.onResultOk(ret)
                } else {
                    // An empty match list is reported as an error rather than as an empty success.
                    callback?.onResultError("没有数据")
                }
            }, { code, message ->
                callback?.onResultError(message)
            })
        }
    }
}
