package com.dortefen.mobile.plugin.mistodo.internal.utils

import com.dortefen.mobile.base.app.AppConstant
import com.dortefen.mobile.lib.net.ParamsArrayList
import com.dortefen.mobile.plugin.mistodo.expose.model.TodoJsonParse
import com.dortefen.mobile.plugin.mistodo.expose.model.TodoLabel

internal object LabelReq {

    /**
     * Sends the label's id as text, together with its name and colour, and hands onSuccess the
     * result flag of the response object as a nullable Boolean.
     */
    fun changeLabel(label: TodoLabel, onSuccess: ((Boolean?) -> Unit), onFail: (Int, String) -> Unit) {
        requestCenter.request("changeLabel", bodyParams = ParamsArrayList().apply {
            addString("labelId", label.labelId.toString())
            addString("name", label.name)
            addString("color", label.themeColor)
        }, request = BaseTodoRequest(responseInMain = true, url = "${AppConstant.NetConfig.IP}/todo/label/edit", isPost = true, parse = { t -> t.safe2Obj { it.optBoolean("result") } }, onSuccess = onSuccess, onFail = onFail))
    }

    fun createLabel(label: TodoLabel, onSuccess: ((TodoLabel) -> Unit), onFail: (Int, String) -> Unit) {
        requestCenter.request("createLabel", bodyParams = ParamsArrayList().apply {
            addString("name", label.name)
            addString("color", label.themeColor)
        }, request = BaseTodoRequest(responseInMain = true, url = "${AppConstant.NetConfig.IP}/todo/label/create", isPost = true, parse = { t -> TodoJsonParse.parseTodoLabel(t) }, onSuccess = onSuccess, onFail = onFail))
    }

    fun deleteLabel(label: TodoLabel, onSuccess: ((Boolean?) -> Unit), onFail: (Int, String) -> Unit) {
        requestCenter.request("deleteLabel", bodyParams = ParamsArrayList().apply {
            addString("labelId", label.labelId.toString())
        }, request = BaseTodoRequest(responseInMain = true, url = "${AppConstant.NetConfig.IP}/todo/label/delete/${label.labelId}", isPost = true, parse = { t -> t.safe2Obj { it.optBoolean("result") } }, onSuccess = onSuccess, onFail = onFail))
    }

    fun getLabelColor(onSuccess: ((List<TodoLabel>?) -> Unit), onFail: ((Int, String) -> Unit)) {
        requestCenter.request("getLabelColor", request = BaseTodoRequest(responseInMain = true, url = "${AppConstant.NetConfig.IP}/todo/label/colors", isPost = true, parse = {
            it.safe2ArrayObj { t -> TodoJsonParse.parseTodoLabel(t) }
        }, onSuccess = onSuccess, onFail = onFail))
    }

    fun getUserLabelList(onSuccess: ((List<TodoLabel>) -> Unit), onFail: ((Int, String) -> Unit)) {
        requestCenter.request("getUserLabelList", request = BaseTodoRequest(responseInMain = true, url = "${AppConstant.NetConfig.IP}/todo/label/list", isPost = true, parse = {
            it.safe2ArrayObj { t -> TodoJsonParse.parseTodoLabel(t) }
        }, onSuccess = onSuccess, onFail = onFail))
    }
}
