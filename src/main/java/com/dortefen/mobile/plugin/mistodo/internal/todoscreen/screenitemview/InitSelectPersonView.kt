/*
 * Constructing an instance immediately launches the attendee picker, so creating one is the whole
 * call. It passes the current people as the preselection and caps picks at 20. It uses position +
 * 1000 as the request code, so position 3 comes back as 1003 for the caller to map back.
 */
package com.dortefen.mobile.plugin.mistodo.internal.todoscreen.screenitemview

import android.content.Context
import android.os.Bundle

import com.dortefen.mobile.middle.mis.base.route.Router
import com.dortefen.mobile.plugin.mistodo.expose.model.TodoUser

class InitSelectPersonView(context: Context, position: Int, list: ArrayList<TodoUser>) {
    init {
        addAttendee(context, position, list)
    }

    private fun addAttendee(context: Context, position: Int, list: ArrayList<TodoUser>) {
        val args = Bundle()
        args.putParcelableArrayList("select_contact", list)
        //选择的人员是否包含自己
        args.putBoolean("canSelectMe", true)
        // 默认是否填充自己到list中
        args.putBoolean("autoAddMe", false)
        //选择页是否显示完成按钮
        args.putBoolean("showTopBarConfirm", true)
        //选择页是否可以剔除自己
        args.putBoolean("kickYourself", false)
        args.putBoolean("filterNoChat", true)
        args.putBoolean("isFromTodo", true)
        // 显示选择人数上限，
        args.putInt("capacity", 20)
        args.putString("title", "添加执行人")
        Router.build("/im/batchSelectActivity").with(args).requestCode(position + 1000).go(context)
    }
}
