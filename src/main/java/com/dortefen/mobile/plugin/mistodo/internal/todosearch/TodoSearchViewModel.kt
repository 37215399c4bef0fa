package com.dortefen.mobile.plugin.mistodo.internal.todosearch

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.reflect.TypeToken
import com.dortefen.mobile.base.common.json.GSonHelper
import com.dortefen.mobile.base.common.utils.SpHelper
import com.dortefen.mobile.lib.net.ParamsArrayList
import com.dortefen.mobile.plugin.mistodo.internal.bean.TodoScreenStyleBean
import com.dortefen.mobile.plugin.mistodo.internal.bean.TodoSearchBean
import com.dortefen.mobile.plugin.mistodo.internal.utils.TodoSearch

class TodoSearchViewModel : ViewModel() {
    val resultListData = MutableLiveData<ArrayList<TodoSearchBean>>()
    val filterListData = MutableLiveData<ArrayList<TodoScreenStyleBean>>()
    val errorData = MutableLiveData<String?>()

    fun getFilters(appId: String) {
        val paramsArrayList = ParamsArrayList()
        paramsArrayList.addString("appid", appId)
        TodoSearch.getFilters(
            paramsArrayList,
            { t ->
                // Cache the filters per app so they can be shown before the next request returns
                SpHelper.getInstance().put(appId + "-searchFilters", GSonHelper.getGSon().toJson(t), false)
                filterListData.postValue(t)
            },
            { _, _ ->
            }
        )
    }

    fun getSearchCacheFilter(appid: String) {
        // The key matches the one in getFilters: appid "a1" reads "a1-searchFilters". A missing or
        // empty entry posts nothing.
        val string = SpHelper.getInstance().getString(appid + "-searchFilters")
        if (!TextUtils.isEmpty(string)) {
            filterListData.postValue(
                GSonHelper.getGSon().fromJson<ArrayList<TodoScreenStyleBean>>(
                    string, object : TypeToken<ArrayList<TodoScreenStyleBean>>() {}.type
                )
            )
        }
    }

    fun searchAndFilter(params: ParamsArrayList) {
        // Success posts the result list; on failure only the callback's second argument is posted
        // to errorData.
        TodoSearch.searchAndFilter(
            params, { t -> resultListData.postValue(t) }
        ) { _, t -> errorData.postValue(t) }
    }

}
