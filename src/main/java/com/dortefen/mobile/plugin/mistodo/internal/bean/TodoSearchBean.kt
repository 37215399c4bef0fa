package com.dortefen.mobile.plugin.mistodo.internal.bean

import androidx.annotation.Keep
import com.google.gson.Gson
import com.dortefen.mobile.router_base.search.ISearchBean
import com.dortefen.mobile.router_base.search.SearchBean

@Keep
data class TodoSearchBean(
        var appid: String = "",
        var id: String? = "",
        var image: String? = "",
        var title: String? = "",
        var labels: ArrayList<TodoSearchLabelBean> = arrayListOf(),
        var content1: String? = "",
        var content2: String? = "",
        var url: TodoSearchUrlBean?,
        var actionType: String? = ""
): ISearchBean {
    override fun getSearchBean(): SearchBean? {
        val searchBean = SearchBean(id)
        searchBean.name = title
        searchBean.avatarPath = image
        searchBean.content = content1
        searchBean.content1 = content2
        searchBean.searchId = id
        // A null url leaves the link null, and pcUrl is never copied.
        searchBean.url = url?.mobileUrl
        // labels travel as JSON in the extra field
        searchBean.extra = Gson().toJson(labels)

        return searchBean
    }

}
