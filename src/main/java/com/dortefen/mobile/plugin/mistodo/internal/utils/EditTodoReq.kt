package com.dortefen.mobile.plugin.mistodo.internal.utils

import com.dortefen.mobile.base.app.AppConstant
import com.dortefen.mobile.lib.net.ParamsArrayList
import com.dortefen.mobile.plugin.mistodo.expose.model.TodoInfo
import com.dortefen.mobile.plugin.mistodo.expose.model.TodoJsonParse
import com.dortefen.mobile.plugin.mistodo.expose.model.TodoUser
import java.util.ArrayList

object EditTodoReq {

    fun addUsersReq(
        todoInfo: TodoInfo,
        users: ArrayList<TodoUser>,
        model: Int,
        onSuccess: (TodoInfo) -> Unit,
        onFail: (Int, String) -> Unit
    ) {
        // A model of 1 maps to role 2, and any other value, such as 0 or 5, maps to role 3.
        // deleteUserReq repeats this mapping as strings, so a change to one mapping must be made
        // in the other as well.
        val userRole = if (model == 1) {
            2
        } else {
            3
        }
        requestCenter.request(
            lKey = "addUsersReq",
            params = ParamsArrayList().apply {
                addString("todoId", todoInfo.todoId.toString())
                // The user list is built by getEAndFReqParams from the given users and the chosen
                // role. It is added with addObject rather than as a string field.
                addObject("todoUserList", todoInfo.getEAndFReqParams(users, userRole))
            },
            request = BaseTodoRequest(
                url = "${AppConstant.NetConfig.IP}/todo/edit/addUsers",
                isPost = true,
                responseInMain = true,
                parser = { str ->
                    TodoJsonParse.parseTodoInfo(str)
                },
                onSuccess = onSuccess,
                onFail = onFail
            )
        )
    }

    /**
     * Removes a single user. Here the role travels as its own userRole field next to userId,
     * instead of inside a user list.
     */
    fun deleteUserReq(
        todoInfo: TodoInfo,
        user: TodoUser,
        model: Int,
        onSuccess: (TodoInfo) -> Unit,
        onFail: (Int, String) -> Unit
    ) {
        // This is the same model-to-role mapping as in addUsersReq, written as strings because
        // addString takes string values.
        val userRole = if (model == 1) {
            "2"
        } else {
            "3"
        }
        requestCenter.request(
            lKey = "deleteUserReq",
            params = ParamsArrayList().apply {
                addString("todoId", todoInfo.todoId.toString())
                addString("userId", user.userId)
                addString("userRole", userRole)
            },
            request = BaseTodoRequest(
                url = "${AppConstant.NetConfig.IP}/todo/edit/delUser",
                isPost = true,
                responseInMain = true,
                parser = { str ->
                    TodoJsonParse.parseTodoInfo(str)
                },
                onSuccess = onSuccess,
                onFail = onFail
            )
        )
    }

    fun editDeadlineReq(
        todoInfo: TodoInfo,
        deadlineTimeStamp: String,
        onSuccess: (Boolean?) -> Unit,
        onFail: (Int, String) -> Unit
    ) {
        // The parser pulls "result" out of the reply through safe2Obj, and onSuccess is typed
        // Boolean?, so callers must handle a null argument.
        requestCenter.request(
            lKey = "editDeadlineReq",
            params = ParamsArrayList().apply {
                // The deadline goes out exactly as the caller formatted it; nothing here converts
                // or checks the timestamp.
                addString("deadlineTimeStamp", deadlineTimeStamp)
                addString("todoId", todoInfo.todoId.toString())
            },
            request = BaseTodoRequest(
                url = "${AppConstant.NetConfig.IP}/todo/edit/deadline",
                isPost = true,
                responseInMain = true,
                parser = { str ->
                    safe2Obj(str) { jo ->
                        jo.optBoolean("result")
                    }
                },
                onSuccess = onSuccess,
                onFail = onFail
            )
        )
    }

    fun editDescReq(
        todoInfo: TodoInfo,
        descriptions: String,
        onSuccess: (Boolean?) -> Unit,
        onFail: (Int, String) -> Unit
    ) {
        requestCenter.request(
            lKey = "editDescReq",
            params = ParamsArrayList().apply {
                addString("todoId", todoInfo.todoId.toString())
                addString("descriptions", descriptions)
            },
            request = BaseTodoRequest(
                url = "${AppConstant.NetConfig.IP}/todo/edit/descriptions",
                isPost = true,
                responseInMain = true,
                parser = { str ->
                    safe2Obj(str) { jo ->
                        jo.optBoolean("result")
                    }
                },
                onSuccess = onSuccess,
                onFail = onFail
            )
        )
    }

    fun editLabelReq(
        todoInfo: TodoInfo,
        onSuccess: (Boolean?) -> Unit,
        onFail: (Int, String) -> Unit
    ) {
        requestCenter.request(
            lKey = "editLabelReq",
            params = ParamsArrayList().apply {
                addString("todoId", todoInfo.todoId.toString())
                addString("labelIds", todoInfo.getLabelIDReqParams())
            },
            request = BaseTodoRequest(
                url = "${AppConstant.NetConfig.IP}/todo/edit/label",
                isPost = true,
                responseInMain = true,
                parser = { str ->
                    safe2Obj(str) { jo ->
                        jo.optBoolean("result")
                    }
                },
                onSuccess = onSuccess,
                onFail = onFail
            )
        )
    }

    /**
     * The remind value is sent unchanged, with no parsing or validation here.
     */
    fun editRemindReq(
        todoInfo: TodoInfo,
        remind: String,
        onSuccess: (Boolean?) -> Unit,
        onFail: (Int, String) -> Unit
    ) {
        requestCenter.request(
            lKey = "editRemindReq",
            params = ParamsArrayList().apply {
                addString("remind", remind)
                addString("todoId", todoInfo.todoId.toString())
            },
            request = BaseTodoRequest(
                url = "${AppConstant.NetConfig.IP}/todo/edit/remind",
                isPost = true,
                responseInMain = true,
                parser = { str ->
                    safe2Obj(str) { jo ->
                        jo.optBoolean("result")
                    }
                },
                onSuccess = onSuccess,
                onFail = onFail
            )
        )
    }

    fun editTitleReq(
        todoInfo: TodoInfo,
        topic: String,
        onSuccess: (Boolean?) -> Unit,
        onFail: (Int, String) -> Unit
    ) {
        requestCenter.request(
            lKey = "editTitleReq",
            params = ParamsArrayList().apply {
                addString("todoId", todoInfo.todoId.toString())
                addString("topic", topic)
            },
            request = BaseTodoRequest(
                url = "${AppConstant.NetConfig.IP}/todo/edit/topic",
                isPost = true,
                responseInMain = true,
                parser = { str ->
                    safe2Obj(str) { jo ->
                        jo.optBoolean("result")
                    }
                },
                onSuccess = onSuccess,
                onFail = onFail
            )
        )
    }

    fun removeContent(
        todoId: Long,
        onSuccess: (Boolean?) -> Unit,
        onFail: (Int, String) -> Unit
    ) {
        requestCenter.request(
            lKey = "removeContent",
            request = BaseTodoRequest(
                url = "${AppConstant.NetConfig.IP}/todo/edit/removeContent/$todoId",
                isPost = true,
                responseInMain = true,
                parser = { str ->
                    safe2Obj(str) { jo ->
                        jo.optBoolean("result")
                    }
                },
                onSuccess = onSuccess,
                onFail = onFail
            )
        )
    }
}
