/*
 * Keeps one shared list of selected contacts; addSelectedList replaces its contents, leaving it
 * empty for null or empty input.
 */
package com.dortefen.mobile.plugin.contact.activity.select

import com.dortefen.mobile.router_base.addressbook.IContact

object BatchSelectHelper{

    val selectedList = ArrayList<IContact>()

    fun addSelectedList(list: ArrayList<IContact>?){

        selectedList.clear()

        if(list != null && list.isNotEmpty()){
            selectedList.addAll(list)
        }
    }


}
