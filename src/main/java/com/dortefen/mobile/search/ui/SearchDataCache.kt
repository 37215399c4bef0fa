/*
 * Process-wide cache of search results for one search word at a time. saveSearchData records the
 * word and appends beans under an outer key and an inner type key. getSearchData returns an outer
 * key's inner map only while the requested word equals the recorded one.
 */
package com.dortefen.mobile.search.ui

import android.text.TextUtils
import com.dortefen.mobile.router_base.search.ISearchBean
import kotlin.jvm.JvmStatic

object SearchDataCache : SearchDataService {
    var searchWord: String = ""
    var searchTypeMap = hashMapOf<String, HashMap<String, ArrayList<ISearchBean>>>()


    /**
     * Its type parameter is the outer key, which saveSearchData calls searchType. E.g. after
     * saving word 'ab' under 'all'/'contact', ('ab', 'all') gives {contact=[…]}, while ('abc',
     * 'all') or an empty key gives null.
     */
    @JvmStatic
    fun getSearchData(searchKey: String, type: String): HashMap<String, ArrayList<ISearchBean>>? {
        //缓存中已存在,取缓存数据
        if (TextUtils.isEmpty(searchKey)) {
            return null
        }
        var resultMap: HashMap<String, ArrayList<ISearchBean>>? = null
        if (searchWord == searchKey) {
            resultMap = searchTypeMap[type]
        }
        return resultMap
    }

    /**
     * Appends rather than replaces, so saving the same keys twice keeps the beans of both calls.
     */
    @JvmStatic
    fun saveSearchData(searchKey: String, searchType: String, type: String, data: List<ISearchBean>) {
        searchWord = searchKey
        var map: HashMap<String, ArrayList<ISearchBean>>? = searchTypeMap[searchType]
        if (map == null) {
            map = hashMapOf<String, ArrayList<ISearchBean>>()
            searchTypeMap[searchType] = map
        }
        if (map[type] == null) {
            map[type] = arrayListOf()
        }
        for (bean in data) {
            map[type]?.add(bean)
        }
    }

    fun clearData() {
        searchWord = ""
        searchTypeMap.clear()
    }
}
