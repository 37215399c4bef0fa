/*
 * Process-wide in-memory store for contact selection state shared between screens. Preselected and
 * newly selected contacts are kept apart and read together through selectedContacts. Each
 * contact-list setter ignores an empty list, so passing one leaves the previous contents in place.
 */
package com.dortefen.mobile.plugin.contact

import com.google.gson.reflect.TypeToken
import com.dortefen.mobile.base.common.json.GSonHelper
import com.dortefen.mobile.plugin.contact.bean.select.ContactBaseModel
import com.dortefen.mobile.plugin.contact.select.R

/**
 * 存放联系人选择的数据缓存，可以在业务方组件间传递数据
 */
object   StorageBox{

    var facadeInstance: WanShiTong? = null

    //预选联系人
    private val preselectContacts = ArrayList<ContactBaseModel>()

    //已选联系人
    private val selectedContactList = mutableListOf<ContactBaseModel>()

    //已获取的选择的联系人
    val searchSelectedContacts = mutableListOf<ContactBaseModel>()

    /**
     * Builds a new list on each read, with preselected contacts first, so edits to it do not
     * change the store.
     */
    val selectedContacts: List<ContactBaseModel>
        get() = preselectContacts + selectedContactList

    var maxPerson = 0x2000

    var overSelectedNotice = R.string.contact_max_capacity

    /**
     * 清空上次搜索列表
     */
    fun clearSearchSelectedContacts() {
        searchSelectedContacts.clear()
    }

    val lockedSet = HashSet<String>()

    /**
     * The set is cleared first, so empty input leaves it empty; any other input is parsed as a
     * JSON array of ids.
     */
    fun setLockContacts(lockedJson:String){
        lockedSet.clear()
        if (lockedJson.isEmpty()){
            return
        }
        val list = GSonHelper.getGSon().fromJson<List<String>>(lockedJson, object : TypeToken<List<String>>() {}.type)
        for (i in list){
            lockedSet.add(i)
        }
    }

    /**
     * 设置预选联系人
     */
    fun setPreselectedContacts(contacts: List<ContactBaseModel>) {
        if (contacts.isEmpty()) {
            return
        }
        preselectContacts.clear()
        preselectContacts.addAll(contacts)
    }

    /**
     * 设置查询结果联系人
     */
    fun setSearchContacts(contacts: List<ContactBaseModel>){
        if (contacts.isEmpty()){
            return
        }
        searchSelectedContacts.clear()
        searchSelectedContacts.addAll(contacts)
    }

    /**
     * 设置已选联系人
     */
    fun setSelectedContacts(contacts: List<ContactBaseModel>){
        if(contacts.isEmpty()){
            return
        }
        selectedContactList.clear()
        selectedContactList.addAll(contacts)
    }
}
