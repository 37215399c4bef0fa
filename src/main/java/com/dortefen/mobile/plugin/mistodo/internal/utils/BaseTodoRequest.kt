package com.dortefen.mobile.plugin.mistodo.internal.utils

import com.google.gson.JsonElement
import com.dortefen.mobile.base.app.error.ErrorCode
import com.dortefen.mobile.base.app.request.BaseRequest
import com.dortefen.mobile.lib.log.MisLog
import com.dortefen.mobile.lib.net.ParamsArrayList

/**
 * isPost is derived from method by exact match, so only "POST" counts; any other method, such as
 * "PUT" or "post", is later sent as GET.
 */
internal class BaseTodoRequest<T>(
    method: String = "POST",
    url: String,
    val isPost: Boolean = method == "POST",
    val needToken: Boolean = true,
    val responseInMain: Boolean = false,
    safeParser: ((String) -> T?)? = null,
    parse: ((String) -> T?)? = null,
    onSuccessBody: ((String) -> T?)? = null,
    parser: ((JsonElement) -> T?)? = null,
    onSuccessElement: ((JsonElement) -> T?)? = null,
    val onSuccess: (T) -> Unit,
    val onFail: (Int, String) -> Unit
) : BaseRequest(null) {

    // parse and onSuccessBody are other names for safeParser, onSuccessElement for parser.
    val safeParser: ((String) -> T?)? = safeParser ?: parse ?: onSuccessBody
    val parser: ((JsonElement) -> T?)? = parser ?: onSuccessElement

    /**
     * The form TodoSearch calls: onSuccess parses the data element and onSuccessCallBack gets the
     * result; parseData is always set there.
     */
    constructor(
        methodType: String = "POST",
        url: String,
        parseData: Boolean,
        onSuccess: (JsonElement) -> T?,
        onSuccessCallBack: (T) -> Unit,
        onFail: (Int, String) -> Unit
    ) : this(method = methodType, url = url, parser = if (parseData) onSuccess else null, onSuccess = onSuccessCallBack, onFail = onFail)

    init {
        mUrl = url
        // The method comes from isPost, not from the method string, so an explicit isPost
        // overrides whatever method was passed.
        mMethod = if (isPost) "POST" else "GET"
    }

    private fun onFailInternal(
        requestID: String,
        errorCode: Int,
        errorMsg: String
    ) {
        MisLog.d("MisTodoNetRequest", "requestID=$requestID , errorCode=$errorCode , errorMsg=$errorMsg")
        if (responseInMain) TodoUtils.runOnUI {
            onFail.invoke(errorCode, errorMsg)
        } else {
            onFail.invoke(errorCode, errorMsg)
        }
    }

    private fun onSuccessInternal(result: T) {
        if (responseInMain) TodoUtils.runOnUI {
            onSuccess.invoke(result)
        } else {
            onSuccess.invoke(result)
        }

    }

    override fun execute(requestID: String, tag: Any, urlParams: ParamsArrayList?, bodyParams: ParamsArrayList?) {
        try {
            getStringResponse(requestID, tag, urlParams, bodyParams)
        } catch (e: Exception) {
            MisLog.e("MisTodoNetRequest", e)
            // Any exception while sending is reported with EMPTY_RESULT's code and message, not as
            // a parse error.
            onFailInternal(requestID, ErrorCode.EMPTY_RESULT.value, ErrorCode.EMPTY_RESULT.message)
        }
    }

    override fun onResult(requestID: String, result: Any?, extra: HashMap<Any, Any>?) {
        MisLog.d("MisTodoNetRequest", "requestID=$requestID , result=$result")
        // A set string parser always wins over the other branches. If it returns null or throws,
        // the JsonElement branch is not tried and the request fails with PARSE_ERROR.
        if (safeParser != null && result != null) {
            try {
                safeParser.invoke(result.toString())?.let {
                    onSuccessInternal(it)
                    return
                }
            } catch (e: Exception) {
                MisLog.e("MisTodoNetRequest", e)
            }
        } else if (result is JsonElement) {
            try {
                // With no safeParser but a null parser, a JsonElement result falls through to
                // PARSE_ERROR.
                parser?.invoke(result)?.let {
                    onSuccessInternal(it)
                    return
                }
            } catch (e: Exception) {
                MisLog.e("MisTodoNetRequest", e)
            }
        } else if (result is String) {
            try {
                @Suppress("UNCHECKED_CAST")
                onSuccessInternal(result as T)
                return
            } catch (e: Exception) {
                MisLog.e("MisTodoNetRequest", e)
            }
        }

        onFailInternal(requestID, ErrorCode.PARSE_ERROR.value, ErrorCode.PARSE_ERROR.message)
    }

    override fun reportFail(requestID: String, errorCode: String?, errorMsg: String?, extra: HashMap<*, *>?) {
        // When errorCode is null, or when safe2Int falls back, the code becomes EMPTY_RESULT's
        // value.
        val errorInt = errorCode?.let { it.safe2Int(ErrorCode.EMPTY_RESULT.value) } ?: ErrorCode.EMPTY_RESULT.value
        val errorStr = errorMsg ?: ErrorCode.EMPTY_RESULT.message
        onFailInternal(requestID, errorInt, errorStr)
    }

    override fun reportSuccess(requestID: String, result: Any, extra: HashMap<Any, Any>?) {
        // Successful results take the same parsing path as onResult, so a parser that returns null
        // still ends in onFail.
        onResult(requestID, result, extra)
    }


}
