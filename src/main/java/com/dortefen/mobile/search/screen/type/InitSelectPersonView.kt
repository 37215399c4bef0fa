/*
 * Creating this object opens a batch contact-selection screen through the router at once, passing
 * the given users as the preselected list along with fixed option flags and a title. It keeps no
 * state; the constructor's side effect is its only job, so each new instance launches the screen
 * again.
 */
package com.dortefen.mobile.search.screen.type

import android.content.Context
import android.os.Bundle
import com.dortefen.mobile.middle.mis.base.route.Router
import com.dortefen.mobile.search.screen.bean.SearchUser

class InitSelectPersonView(context: Context, position: Int, list: ArrayList<SearchUser>) {


    init {
        // The launch happens during construction, so the context must already be able to start a
        // screen for a result when the object is created.
        addAttendee(context, position, list)
    }

    private fun addAttendee(context: Context, adapterPosition: Int, userList: ArrayList<SearchUser>) {
        val bundle = Bundle()
        bundle.putParcelableArrayList("select_contact", userList)
        bundle.putBoolean("canSelectMe", true)
        bundle.putBoolean("autoAddMe", false)
        bundle.putBoolean("showTopBarConfirm", true)
        bundle.putBoolean("kickYourself", false)
        bundle.putBoolean("filterNoChat", true)
        bundle.putBoolean("isFromTodo", true)
        // Caps the selection at 20 people on the opened screen.
        bundle.putInt("capacity", 20)
        bundle.putString("title", "添加执行人")

        // Request code is offset by 1000 so the result can be mapped back to the item position
        Router.build("/im/batchSelectActivity").with(bundle).requestCode(adapterPosition + 1000).go(context)
    }



}
