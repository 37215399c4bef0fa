package com.dortefen.mobile.plugin.mistodo.expose

import android.content.Context
import android.os.Bundle
import com.dortefen.mobile.annotation.Route
import com.dortefen.mobile.base.app.AppManager
import com.dortefen.mobile.base.app.BaseApplication
import com.dortefen.mobile.base.common.json.GSonHelper
import com.dortefen.mobile.lib.log.MisLog
import com.dortefen.mobile.plugin.mistodo.expose.model.TodoInfo
import com.dortefen.mobile.plugin.mistodo.internal.bean.TodoContentBean
import com.dortefen.mobile.plugin.mistodo.internal.createtodo.TodoCreateActivity
import com.dortefen.mobile.plugin.mistodo.internal.createtodo.TodoFastCreateActivity
import com.dortefen.mobile.plugin.mistodo.internal.tododetail.TodoDetailActivity
import com.dortefen.mobile.plugin.mistodo.internal.todomain.IMTodoActivity
import com.dortefen.mobile.plugin.mistodo.internal.todomain.TodoMainFragment
import com.dortefen.mobile.plugin.mistodo.internal.utils.TodoReport
import com.dortefen.mobile.router_base.IRouterResult
import com.dortefen.mobile.router_base.mistodo.IMisTodoService

/**
 * The route path is the key under which this service implementation is registered for router
 * lookup.
 */
@Route(path = "/todo/todoService")
class MisTodoApi : IMisTodoService {
    private val tag = "MisTodoApi"

    override fun init() {

    }

    override fun batchMsgCreateTodo(context: Context, targetId: String, targetSource: String, topic: String, previewTitle: String, previewContent: MutableList<String>, conName: String, messageIds: MutableList<MutableMap<String, String>>, routerCallBack: IRouterResult<Bundle?>?) {
        val todoInfo = TodoInfo().apply {
            this.topic = topic
            this.targetId = targetId
            this.targetSource = targetSource
            this.isCreateAndShare = true
        }
        val data = TodoContentBean().apply {
            this.targetId = targetId
            this.source = targetSource
            this.title = previewTitle
            // The preview lines and the list of message-id maps are stored whole, unlike
            // oneMsgCreateTodo, which picks named keys out of a single map.
            this.previews = previewContent
            this.msgIds = messageIds
        }
        todoInfo.content = GSonHelper.getGSon().toJson(data)
        // The label multiMsg is used both for the create screen here and for the report below, so
        // the two stay paired.
        TodoCreateActivity.start(context, "multiMsg", todoInfo) { _, _ ->

        }
        TodoReport.enterCreate("multiMsg")

    }

    override fun fastCreateTodo(context: Context, targetId: String, targetSource: String, routerCallBack: IRouterResult<Bundle?>) {
        // A targetSource equal to this constant selects single mode; every other value, including
        // an unrecognised one, selects group.
        val type = if (targetSource == "23287429") "single" else "group"
        // The callback runs from the fast-create screen, and its isCreate flag is handed back to
        // the caller in a Bundle under the key isCreate.
        TodoFastCreateActivity.show(context, type, targetId, targetSource) { isCreate ->
            val bundle = Bundle().apply {
                putBoolean("isCreate", isCreate)
            }
            routerCallBack.onResultOk(bundle)
        }
    }

    override fun oneMsgCreateTodo(context: Context?, targetId: String?, targetSource: String?, topic: String?, messageIds: MutableMap<String, String>?, routerCallBack: IRouterResult<Bundle?>?) {
        val todoInfo = TodoInfo().apply {
            this.topic = topic
            this.targetId = targetId
            this.targetSource = targetSource
            this.isCreateAndShare = true
        }
        val data = TodoContentBean().apply {
            this.targetId = targetId
            this.source = targetSource

            // Each field comes from its own key. A null map or a missing key leaves that field
            // null; for example, a map holding only messageId gives null sender and receiver
            // fields.
            this.messageId = messageIds?.get("messageId")
            this.senderId = messageIds?.get("senderId")
            this.senderSource = messageIds?.get("senderSource")
            this.toId = messageIds?.get("toId")
            this.toSource = messageIds?.get("toSource")
        }
        todoInfo.content = GSonHelper.getGSon().toJson(data)

        TodoCreateActivity.start(context, "singleMsg", todoInfo) { _, _ -> }
        TodoReport.enterCreate("singleMsg")
    }

    override fun openIMTodo(context: Context?, targetId: String?, targetSource: String?) {
        IMTodoActivity.show(context, targetId, targetSource)
    }

    override fun openGroupTodoPage(context: Context?, targetID: String?, source: String?) {

    }

    override fun openTodoDetail(context: Context?, todoId: Long?) {
        if (todoId != null) {
            TodoDetailActivity.show(context, TodoInfo(todoId))
        } else {
            MisLog.d(tag, "打开 待办详情 页面, context is null")
        }
    }

    override fun refreshTodoActivity(idList: ArrayList<String>) {
        val activity = AppManager.getInstance().currentActivity
        // The refresh happens only if the foreground activity is an IMTodoActivity; otherwise the
        // id list is dropped without effect.
        if (activity is IMTodoActivity) {
            activity.refreshData(idList)
        }
    }

    override fun refreshTodoDetailActivity(todoId: String?) {
        val activity = AppManager.getInstance().currentActivity
        // Both conditions must hold, the detail activity in front and a non-null id; if either
        // fails, the call does nothing.
        if (activity is TodoDetailActivity) {
            if (todoId != null) {
                activity.signallingRefresh(todoId)
            }
        }
    }

    override fun getMisTodoFragment(): TodoMainFragment {
        // A new fragment is built on every call, so separate callers never share one instance.
        return TodoMainFragment()
    }
}
