package com.dortefen.mobile.plugin.mistodo.internal.utils

import com.dortefen.mobile.base.app.AppConstant
import com.dortefen.mobile.lib.net.ParamsArrayList
import com.dortefen.mobile.plugin.mistodo.expose.model.TodoComment
import com.dortefen.mobile.plugin.mistodo.expose.model.TodoCommentList
import com.dortefen.mobile.plugin.mistodo.expose.model.TodoInfo
import com.dortefen.mobile.plugin.mistodo.expose.model.TodoJsonParse

internal object CommentReq {
    fun addComment(
        commentInfo: TodoComment,
        replyUserIds: String? = "",
        onSuccess: (TodoComment) -> Unit,
        onFail: (Int, String) -> Unit
    ) {
        requestCenter.request(
            "addComment",
            null,
            ParamsArrayList().apply {
                addString("todoId", commentInfo.todoId.toString())
                addString("content", commentInfo.content)
                // replyUserIds is nullable and is added with addObject, unlike the other fields;
                // it defaults to an empty string.
                addObject("replyUserIds", replyUserIds)
            },
            BaseTodoRequest(
                url = AppConstant.NetConfig.IP + "/todo/comment/add",
                responseInMain = true,
                safeParser = {
                    TodoJsonParse.parseTodoComment(it)
                },
                onSuccess = onSuccess,
                onFail = onFail
            )
        )
    }


    fun delComment(
        commentInfo: TodoComment,
        onSuccess: (String) -> Unit,
        onFail: (Int, String) -> Unit
    ) {
        // No parser is given, so success depends on BaseTodoRequest's String fallback with T =
        // String; any other result type fails with PARSE_ERROR.
        requestCenter.request(
            "delComment",
            null,
            ParamsArrayList().apply {
                addString("todoId", commentInfo.todoId.toString())
                addString("commentId", commentInfo.commentId)
            },
            BaseTodoRequest(
                url = AppConstant.NetConfig.IP + "/todo/comment/del",
                responseInMain = true,
                onSuccess = onSuccess,
                onFail = onFail
            )
        )
    }

    fun getCommentList(
        todoInfo: TodoInfo,
        start: String = "",
        onSuccess: (TodoCommentList) -> Unit,
        onFail: (Int, String) -> Unit
    ) {
        requestCenter.request(
            "getCommentList",
            null,
            ParamsArrayList().apply {
                addString("todoId", todoInfo.todoId.toString())
                addString("start", start)
                // start defaults to an empty string, while slide and num are fixed, so each call
                // asks for up to 30 comments.
                addString("slide", "1")
                addString("num", "30")
            },
            BaseTodoRequest(
                url = AppConstant.NetConfig.IP + "/todo/comment/list",
                responseInMain = true,
                safeParser = { TodoJsonParse.parseTodoCommentList(it) },
                onSuccess = onSuccess,
                onFail = onFail
            )
        )

    }


}
