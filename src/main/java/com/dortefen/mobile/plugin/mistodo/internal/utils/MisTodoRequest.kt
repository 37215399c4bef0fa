package com.dortefen.mobile.plugin.mistodo.internal.utils

import com.google.gson.reflect.TypeToken
import com.dortefen.mobile.base.app.AppConstant
import com.dortefen.mobile.base.common.json.GSonHelper
import com.dortefen.mobile.lib.net.ParamsArrayList
import com.dortefen.mobile.plugin.mistodo.expose.model.TodoInfo
import com.dortefen.mobile.plugin.mistodo.expose.model.TodoJsonParse
import com.dortefen.mobile.plugin.mistodo.internal.bean.TodoListBean
import com.dortefen.mobile.plugin.mistodo.internal.bean.TodoScreenStyleBean

private const val TAG = "MisTodoNetRequest"

/**
 * One request center, shared by this object and LabelReq; every call in both goes through its
 * request method with a tag.
 */
internal val requestCenter = TodoNetRequestCenter()

/**
 * Every call here needs a token, builds its URL from AppConstant.NetConfig.IP and answers on the
 * main thread (its callers change views in the answer).
 */
object MisTodoRequest {

    // Only topic is always sent, and every other field is added to the body only when its check
    // passes. In this four-argument call the list is the bodyParams argument, and no URL
    // parameters are sent.
    fun createTodo(
        todoInfo: TodoInfo,
        onSuccess: (TodoInfo) -> Unit,
        onFail: (Int, String) -> Unit
    ) {
        requestCenter.request(
            "createTodo",
            null,
            ParamsArrayList().apply {
                addString("topic", todoInfo.topic)

                if (!todoInfo.descriptions.isNullOrEmpty()) {
                    addString("descriptions", todoInfo.descriptions)
                }

                if (todoInfo.hasDeadline()) {
                    addString("deadlineTimeStamp", todoInfo.deadlineTimeStamp)
                    // The remind check sits inside the deadline check, so a remind with no
                    // deadline is dropped: remind set and deadline absent sends neither key.
                    if (todoInfo.hasRemind()) {
                        addString("remind", todoInfo.remind)
                    }
                }

                // Each person list goes through getEAndFReqParams, and a null result leaves that
                // key out of the body.
                todoInfo
                    .getEAndFReqParams(todoInfo.executorList)
                    ?.let {
                        addString("executorList", it)
                    }
                todoInfo
                    .getEAndFReqParams(todoInfo.followerList)
                    ?.let {
                        addString("followerList", it)
                    }

                todoInfo.getLabelIDReqParams()
                    ?.let {
                        // 为空时不传labelList
                        addString("labelList", it)
                    }

                // targetId, targetSource and content are each sent only when they are non-null and
                // non-empty.
                if (!todoInfo.targetId.isNullOrEmpty()) {
                    addString("targetId", todoInfo.targetId)
                }
                if (!todoInfo.targetSource.isNullOrEmpty()) {
                    addString("targetSource", todoInfo.targetSource)
                }
                if (!todoInfo.content.isNullOrEmpty()) {
                    addString("content", todoInfo.content)
                }
            },
            BaseTodoRequest(
                url = AppConstant.NetConfig.IP + "/todo/create",
                needToken = true,
                responseInMain = true,
                onSuccessBody = {
                    TodoJsonParse.parseTodoInfo(it)
                },
                onSuccess = onSuccess,
                onFail = onFail
            )
        )
    }

    fun getTodoInfo(
        todoInfo: TodoInfo,
        onSuccess: (TodoInfo) -> Unit,
        onFail: (Int, String) -> Unit
    ) {
        requestCenter.request(
            "getTodoInfo",
            ParamsArrayList().apply {
                addObject("todoId", todoInfo.todoId)
            },
            null,
            BaseTodoRequest(
                method = "GET",
                url = AppConstant.NetConfig.IP + "/todo/detail",
                needToken = true,
                responseInMain = true,
                onSuccessBody = {
                    TodoJsonParse.parseTodoInfo(it)
                },
                onSuccess = onSuccess,
                onFail = onFail
            )
        )
    }

    /**
     * 结束待办
     */
    fun finishTodo(
        params: ParamsArrayList,
        onSuccess: (Boolean?) -> Unit,
        onFail: (Int, String) -> Unit
    ) {
        // The caller-built params go as URL parameters, not a body, because of their place in this
        // four-argument call. No method is set, so BaseTodoRequest's default applies.
        requestCenter.request(
            "finishTodo", params, null,
            BaseTodoRequest(
                url = AppConstant.NetConfig.IP + "/todo/finish",
                needToken = true,
                responseInMain = true,
                onSuccessBody = {
                    safe2Obj(it) { jo -> jo.optBoolean("result") }
                },
                onSuccess = onSuccess,
                onFail = onFail
            )
        )
    }

    /**
     * 恢复待办
     */
    fun recoverTodo(
        todoId: Long,
        onSuccess: (Boolean?) -> Unit,
        onFail: (Int, String) -> Unit
    ) {
        requestCenter.request(
            "recoverTodo", null, null,
            BaseTodoRequest(
                url = AppConstant.NetConfig.IP + "/todo/recover/$todoId",
                needToken = true,
                responseInMain = true,
                onSuccessBody = {
                    safe2Obj(it) { jo -> jo.optBoolean("result") }
                },
                onSuccess = onSuccess,
                onFail = onFail
            )
        )
    }

    /**
     * 删除待办
     */
    fun deleteTodo(
        todoId: Long,
        onSuccess: (Boolean?) -> Unit,
        onFail: (Int, String) -> Unit
    ) {
        requestCenter.request(
            "deleteTodo", null, null,
            BaseTodoRequest(
                url = AppConstant.NetConfig.IP + "/todo/delete/$todoId",
                needToken = true,
                responseInMain = true,
                onSuccessBody = {
                    safe2Obj(it) { jo -> jo.optBoolean("result") }
                },
                onSuccess = onSuccess,
                onFail = onFail
            )
        )
    }

    /**
     * 退出待办
     */
    fun exitTodo(
        todoId: Long,
        onSuccess: (Boolean?) -> Unit,
        onFail: (Int, String) -> Unit
    ) {
        requestCenter.request(
            "exitTodo", null, null,
            BaseTodoRequest(
                url = AppConstant.NetConfig.IP + "/todo/exit/$todoId",
                needToken = true,
                responseInMain = true,
                onSuccessBody = {
                    safe2Obj(it) { jo -> jo.optBoolean("result") }
                },
                onSuccess = onSuccess,
                onFail = onFail
            )
        )
    }

    /**
     * 一键完成
     */
    fun finishAllTodo(
        todoId: Long,
        onSuccess: (Boolean?) -> Unit,
        onFail: (Int, String) -> Unit
    ) {
        requestCenter.request(
            "finishAllTodo", null, null,
            BaseTodoRequest(
                url = AppConstant.NetConfig.IP + "/todo/finishAll/$todoId",
                needToken = true,
                responseInMain = true,
                onSuccessBody = {
                    safe2Obj(it) { jo -> jo.optBoolean("result") }
                },
                onSuccess = onSuccess,
                onFail = onFail
            )
        )
    }

    /**
     * 获取待办列表
     *
     * @param category 待办分组，用于区分请求
     */
    fun getTodoList(
        category: Int,
        params: ParamsArrayList,
        onSuccess: (TodoListBean) -> Unit,
        onFail: (Int, String) -> Unit
    ) {
        requestCenter.request(
            "getTodoList$category", params, null,
            BaseTodoRequest(
                url = AppConstant.NetConfig.IP + "/todo/list",
                needToken = true,
                responseInMain = true,
                onSuccessBody = {
                    TodoJsonParse.parseTodoList(it)
                },
                onSuccess = onSuccess,
                onFail = onFail
            )
        )
    }
    /**
     * 获取筛选项列表
     */
    fun getFilters(
            onSuccess: (ArrayList<TodoScreenStyleBean>) -> Unit,
            onFail: (Int, String) -> Unit
    ) {
        requestCenter.request(
            "getFilters", null, null,
            BaseTodoRequest(
                method = "GET",
                url = AppConstant.NetConfig.IP + "/todo/select/getFilters",
                needToken = true,
                responseInMain = true,
                onSuccessElement = { json ->
                    val filtersJson = json.asJsonObject.get("filters")
                    val filterArray = filtersJson.asJsonArray
                    val filterList = GSonHelper.getGSon().fromJson<ArrayList<TodoScreenStyleBean>>(filterArray, object : TypeToken<ArrayList<TodoScreenStyleBean>>() {}.type)
                    filterList
                },
                onSuccess = onSuccess,
                onFail = onFail
            )
        )
    }


    /**
     * 获取筛选待办列表
     */
    fun selectScreenTodoList(
        category: Int,
        params: ParamsArrayList,
        onSuccess: (TodoListBean) -> Unit,
        onFail: (Int, String) -> Unit
    ) {
        // Tags and parses like getTodoList, but calls the filtered-search endpoint. Category 1
        // gives the tag getScreenTodoList1, which differs from getTodoList1.
        requestCenter.request(
            "getScreenTodoList$category", params, null,
            BaseTodoRequest(
                url = AppConstant.NetConfig.IP + "/todo/select/selectTodos",
                needToken = true,
                responseInMain = true,
                onSuccessBody = {
                    TodoJsonParse.parseTodoList(it)
                },
                onSuccess = onSuccess,
                onFail = onFail
            )
        )
    }


    /**
     * 分享待办
     */
    fun shareTodo(
        todoId: Long,
        onSuccess: (String) -> Unit,
        onFail: (Int, String) -> Unit
    ) {
        // onSuccess receives the response object turned back into a JSON string by Gson, not a
        // parsed model.
        requestCenter.request(
            "shareTodo", null, null,
            BaseTodoRequest(
                url = AppConstant.NetConfig.IP + "/todo/share/$todoId",
                needToken = true,
                responseInMain = true,
                onSuccessElement = {
                    GSonHelper.getGSon().toJson(it.asJsonObject)
                },
                onSuccess = onSuccess,
                onFail = onFail
            )
        )
    }

    /**
     * 关注或取消关注待办
     *
     * @param opt 1:添加关注；其他:取消关注
     */
    fun attentionReq(
        todoInfo: TodoInfo,
        opt: Int,
        onSuccess: (String?) -> Unit,
        onFail: (Int, String) -> Unit
    ) {
        requestCenter.request(
            "attentionReq", null, null,
            BaseTodoRequest(
                url = AppConstant.NetConfig.IP + "/todo/attention/${todoInfo.todoId}/${if (opt == 1) {
                    "add"
                } else {
                    "del"
                }}",
                needToken = true,
                responseInMain = true,
                onSuccessBody = {
                    it
                },
                onSuccess = onSuccess,
                onFail = onFail
            )
        )
    }

}
