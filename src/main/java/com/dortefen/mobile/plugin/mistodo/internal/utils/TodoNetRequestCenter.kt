package com.dortefen.mobile.plugin.mistodo.internal.utils

import com.dortefen.mobile.base.app.request.BaseRequestCenter
import com.dortefen.mobile.base.common.task.MyRunnable
import com.dortefen.mobile.lib.net.ParamsArrayList

internal class TodoNetRequestCenter : BaseRequestCenter() {
    /**
     * Both params lists may be null. The tag names the runnable and is passed twice to the
     * request.
     */
    fun <T> request(tag: String, urlParams: ParamsArrayList? = null, bodyParams: ParamsArrayList? = null, request: BaseTodoRequest<T>) {
        // The request executes only when execute runs this runnable.
        execute(tag, object : MyRunnable(tag) {
            override fun run() {
                request.execute(tag, tag, urlParams, bodyParams)
            }

        })
    }

    /**
     * The form EditTodoReq and TodoSearch call: lKey is the tag, params the body of a POST and the
     * query of a GET (a GET sends no body).
     */
    fun <T> request(lKey: String, params: ParamsArrayList? = null, request: BaseTodoRequest<T>) {
        if (request.isPost) request(lKey, null, params, request) else request(lKey, params, null, request)
    }
}
