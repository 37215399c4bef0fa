/*
 * Turns the screen filter beans into a request map keyed by each bean's key, with the value's
 * shape chosen by the bean's type. A bean adds no entry if it has no key or type, has an unknown
 * type, or has no usable data. A later bean with the same key overwrites an earlier one.
 */
package com.dortefen.mobile.search.utils

import com.dortefen.mobile.search.screen.bean.SearchScreenLabel
import com.dortefen.mobile.search.screen.bean.SearchScreenStyleBean
import com.dortefen.mobile.search.screen.bean.SearchUser

object ScreenDataTranslate {
    fun refreshScreenView(screenTypeList: ArrayList<SearchScreenStyleBean>): HashMap<String, Any> {
        val requestScreenMap: HashMap<String, Any> = HashMap()
        for (searchScreenStyleBean in screenTypeList) {
            // The elvis continue skips a bean whose key or type is null, without failing.
            val viewKey = searchScreenStyleBean.key?:continue
            val viewType = searchScreenStyleBean.type?:continue
            when (viewType) {
                "user" -> {
                    if (!searchScreenStyleBean.value.isEmpty()) {
                        //解析data为userList
                        if (searchScreenStyleBean.value.containsKey("userList")) {
                            // The stored value must be an ArrayList. Only each user's userId is
                            // sent, and an empty list adds no entry.
                            val dataList: ArrayList<SearchUser> = searchScreenStyleBean.value["userList"] as ArrayList<SearchUser>
                            if (dataList!!.size > 0) {
                                val userIdList: ArrayList<Any> = ArrayList()
                                for (user in dataList) {
                                    userIdList.add(user.userId)
                                }
                                requestScreenMap[viewKey] = userIdList
                            }
                        }
                    }
                }
                "todoLabels" -> {
                    if (!searchScreenStyleBean.value.isEmpty()) {
                        if (searchScreenStyleBean.value.containsKey("labelList")) {
                            // Unlike the user case, an empty labelList still puts an empty id list
                            // under the key. Each id is sent as its toString form.
                            val dataList: ArrayList<SearchScreenLabel> = searchScreenStyleBean.value["labelList"] as ArrayList<SearchScreenLabel>
                            //获取录入结果
                            val selectIdList: ArrayList<String> = ArrayList()
                            for (searchScreenLabel in dataList) {
                                selectIdList.add(searchScreenLabel.id.toString())
                            }
                            requestScreenMap[viewKey] = selectIdList
                        }
                    }
                }
                "timeRange" -> {
                    if (!searchScreenStyleBean.value.isEmpty()) {
                        val dataMap = HashMap<String, Any>()
                        // A startTime or endTime equal to 0L counts as unset. For example,
                        // startTime 1000L with endTime 0L gives {start=1000}, and if both are 0L
                        // the key gets no entry.
                        if (searchScreenStyleBean.value.containsKey("startTime")  && searchScreenStyleBean.value["startTime"]!=0L) {
                            val startTime = searchScreenStyleBean.value["startTime"] as Long
                            dataMap["start"] = startTime
                        }
                        if (searchScreenStyleBean.value.containsKey("endTime")  && searchScreenStyleBean.value["endTime"]!=0L) {
                            val endTime = searchScreenStyleBean.value["endTime"] as Long
                            dataMap["end"] = endTime
                        }
                        if(dataMap.isNotEmpty()){
                            requestScreenMap[viewKey] = dataMap
                        }
                    }
                }
                else -> {}
            }
        }
        return requestScreenMap
    }
}
