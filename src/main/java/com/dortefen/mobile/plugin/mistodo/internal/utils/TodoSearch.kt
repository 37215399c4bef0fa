/*
 * Wraps three home-screen search endpoints in calls to requestCenter. Each call builds a
 * BaseTodoRequest whose onSuccess lambda takes one field from the JSON body and turns it into a
 * typed list. That list is then passed to the caller's onSuccessCallBack, while failures reach the
 * caller's onFail with a code and a message. The object keeps no state of its own.
 */
package com.dortefen.mobile.plugin.mistodo.internal.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dortefen.mobile.base.app.AppConstant
import com.dortefen.mobile.base.common.json.GSonHelper
import com.dortefen.mobile.lib.net.ParamsArrayList
import com.dortefen.mobile.plugin.mistodo.internal.bean.TodoScreenStyleBean
import com.dortefen.mobile.plugin.mistodo.internal.bean.TodoSearchBean

object TodoSearch {

    /**
     * 首页搜索筛选列表
     */
    fun getFilters(
        params: ParamsArrayList,
        onSuccess: ((ArrayList<TodoScreenStyleBean>?) -> Unit),
        onFail: (Int, String) -> Unit
    ) {
        // The request key is fixed here, while the other two methods add the current time to
        // theirs. The lambda calls asJsonArray on `filters`, so a body where that field is absent
        // or is not an array throws inside the lambda instead of producing an empty list.
        requestCenter.request(
            "getSearchFilters",
            params,
            request = BaseTodoRequest(
                methodType = "GET",
                url = AppConstant.NetConfig.IP + "/api/search/ext/getFilters",
                parseData = true,
                onSuccess = {
                    GSonHelper.getGSon().fromJson(
                        it.asJsonObject.get("filters").asJsonArray,
                        object : TypeToken<ArrayList<TodoScreenStyleBean>?>() {}.type
                    )
                },
                onSuccessCallBack = onSuccess,
                onFail = onFail
            )
        )
    }

    /**
     * 首页 获取最近联系人和 群组
     */
    fun mainUserAndGroup(
        params: ParamsArrayList?,
        onSuccess: ((ArrayList<TodoSearchBean>?) -> Unit),
        onFail: (Int, String) -> Unit
    ) {
        requestCenter.request(
            "MainSearchAndFilter-" + System.currentTimeMillis(),
            params,
            request = BaseTodoRequest<ArrayList<TodoSearchBean>>(
                methodType = "GET",
                url = AppConstant.NetConfig.IP + "/api/search/userAndGroup",
                parseData = true,
                onSuccess = {
                    GSonHelper.getGSon().fromJson(
                        it.asJsonObject.get("todoList"),
                        object : TypeToken<ArrayList<TodoSearchBean>?>() {}.type
                    )
                },
                onSuccessCallBack = onSuccess,
                onFail = onFail
            )
        )
    }

    /**
     * 首页搜索
     */
    fun searchAndFilter(
        params: ParamsArrayList,
        onSuccess: ((ArrayList<TodoSearchBean>) -> Unit),
        onFail: (Int, String) -> Unit
    ) {
        // No methodType is passed, so BaseTodoRequest's default is used. Parsing uses a new Gson()
        // rather than GSonHelper's instance, so any settings held there do not apply to `retlist`.
        // The key has no separator: with a time of 1234 it becomes searchAndFilter1234.
        requestCenter.request(
            "searchAndFilter" + System.currentTimeMillis(),
            params,
            request = BaseTodoRequest(
                url = AppConstant.NetConfig.IP + "/api/search/ext/searchAndFilter",
                parseData = true,
                onSuccess = {
                    Gson().fromJson(
                        it.asJsonObject.get("retlist"),
                        object : TypeToken<ArrayList<TodoSearchBean>?>() {}.type
                    )
                },
                onSuccessCallBack = onSuccess,
                onFail = onFail
            )
        )
    }
}
