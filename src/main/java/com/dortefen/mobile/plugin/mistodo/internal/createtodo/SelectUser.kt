package com.dortefen.mobile.plugin.mistodo.internal.createtodo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.dortefen.mobile.base.common.json.GSonHelper
import com.dortefen.mobile.lib.log.MisLog
import com.dortefen.mobile.middle.mis.base.route.Router
import com.dortefen.mobile.plugin.mistodo.expose.model.TodoInfo
import com.dortefen.mobile.plugin.mistodo.expose.model.TodoUser
import com.dortefen.mobile.plugin.mistodo.internal.utils.toTodoUser
import com.dortefen.mobile.plugin.mistodo.internal.widget.TodoBasActivity
import com.dortefen.mobile.router_base.addressbook.IContact

object SelectUser {

    /**
     * Request codes for the batch-select page; onActivityResult handles only these two and passes
     * the matching one back, so the caller can tell executors from followers.
     */
    const val selectExecutorRequestCode = 1
    const val selectFollowRequestCode = 2

    // 回调
    fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
        callback: (Int, ArrayList<TodoUser>) -> Unit
    ) {
        // Other request codes and any result other than RESULT_OK are ignored, so a cancelled
        // selection never reaches the callback.
        if (requestCode in listOf(selectExecutorRequestCode, selectFollowRequestCode)) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // If data is null or has no "select_contact" extra, contactList is null and
                    // the callback still gets an empty list.
                    val contactList = data?.getParcelableArrayListExtra<IContact>("select_contact")
                    val userList = arrayListOf<TodoUser>()
                    contactList?.forEach {
                        userList.add(it.toTodoUser())
                    }
                    callback.invoke(requestCode, userList)
                } catch (e: Exception) {
                    MisLog.e("TodoSelectUserActivity", e)
                }
            }
        }
    }

    fun startExecutorPage(
        context: Context,
        isShowTab: Boolean,
        todoInfo: TodoInfo,
        callback: (isUpdate: Boolean, todoInfo: TodoInfo) -> Unit
    ) {
        openEditUserActivity(
            context,
            1,
            todoInfo,
            isShowTab,
            callback
        )
    }

    fun startFollowPage(
        context: Context,
        isShowTab: Boolean,
        todoInfo: TodoInfo,
        callback: (isUpdate: Boolean, todoInfo: TodoInfo) -> Unit
    ) {
        openEditUserActivity(
            context,
            2,
            todoInfo,
            isShowTab,
            callback
        )
    }

    private fun openEditUserActivity(
        context: Context,
        type: Int,
        todoInfo: TodoInfo,
        isShowTab: Boolean,
        callback: (isUpdate: Boolean, todoInfo: TodoInfo) -> Unit
    ) {
        context.startActivity(Intent(context, TodoEditUserActivity::class.java).apply {
            putExtra("model", type)
            putExtra("isShowTab", isShowTab)
            putExtra("todoInfo", todoInfo)
            TodoBasActivity.addCallback(this) {
                val isUpdate = it["isUpdate"] as Boolean
                val info = it["todoInfo"] as TodoInfo
                callback.invoke(isUpdate, info)
            }
        })
    }

    fun startSelectExecutor(context: Context, userList: ArrayList<TodoUser>? = null) {
        startSelectUserPage(
            context,
            "添加执行人",
            selectExecutorRequestCode,
            userList
        )
    }

    fun startSelectFollow(context: Context, userList: ArrayList<TodoUser>? = null) {
        startSelectUserPage(
            context,
            "添加关注人",
            selectFollowRequestCode,
            userList
        )
    }

    private fun startSelectUserPage(
        context: Context,
        title: String,
        reqCode: Int,
        userList: ArrayList<TodoUser>? = null
    ) {
        val bundle = Bundle()
        // For users with ids "a" and "b", lockedJson becomes ["a","b"], and the same users are
        // also sent as selected contacts. If userList is null, neither key is set.
        if (userList != null) {
            val ids = ArrayList<String>()
            userList.forEach {
                ids.add(it.userId)
            }
            bundle.putString("lockedJson", GSonHelper.getGSon().toJson(ids))
            bundle.putParcelableArrayList("select_contact", userList)
        }
        bundle.putBoolean("canSelectMe", true)
        bundle.putBoolean("autoAddMe", false)
        bundle.putBoolean("showTopBarConfirm", false)
        bundle.putBoolean("kickYourself", false)
        bundle.putBoolean("filterNoChat", true)
        bundle.putBoolean("isFromTodo", true)
        bundle.putInt("capacity", 500)
        bundle.putString("title", title)
        // The request code travels with the route, so the result comes back under the same code
        // that onActivityResult checks.
        Router.build("/im/batchSelectActivity")
            .with(bundle)
            .requestCode(reqCode)
            .go(context)
    }
}
