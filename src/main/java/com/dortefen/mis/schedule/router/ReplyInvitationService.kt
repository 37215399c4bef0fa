/*
 * Sends a reply to a schedule invitation and reports the outcome back through the router callback.
 * replyInvitation copies the status and id from the caller's Bundle into POST parameters and sends
 * them through ScheduleApi, with this object as the request callback. The response arrives on the
 * UI thread in onUIThreadSuccess or onUIThreadFail. Each of these acts only when the request key
 * is REPLY_INVITATION, and it passes the result to the callback stored by the most recent
 * replyInvitation call. There is only one callback field, so a second call made before the first
 * reply arrives sends both results to the newer callback.
 */
package com.dortefen.mis.schedule.router

import android.os.Bundle
import com.dortefen.mis.schedule.http.ScheduleApi
import com.dortefen.mobile.annotation.Route
import com.dortefen.mobile.base.common.callback.IRequestUICallBack
import com.dortefen.mobile.lib.net.ParamsArrayList
import com.dortefen.mobile.router_base.IRouterResult
import com.dortefen.mobile.router_base.schedule.IReplyInvitationService
import org.json.JSONObject
import java.util.HashMap

@Route(path = "mis://schedule/replyInvitation")
class ReplyInvitationService : IRequestUICallBack(), IReplyInvitationService {
    private val tag: String = ReplyInvitationService::class.java.simpleName
    /**
     * Overwritten on every replyInvitation call, even with null. It is read later on the UI thread
     * when the response comes in.
     */
    private var callback: IRouterResult<Bundle>? = null

    companion object {
        /**
         * Request key passed to ScheduleApi and matched in both UI-thread callbacks to pick out
         * this request's results.
         */
        const val REPLY_INVITATION = "replyInvitation"
    }

    override fun init() {

    }

    override fun onUIThreadFail(key: String?, errorCode: String?, errorMessage: String?, params: HashMap<*, *>?) {
        val cb = this.callback
        when(key) {
            REPLY_INVITATION -> {
                if (cb != null) {
                    // Failures reach the caller as a JSON string with errorCode and errorMessage.
                    // This is the same shape as the local error built when params is null.
                    val jo = JSONObject()
                    jo.put("errorCode", errorCode)
                    jo.put("errorMessage", errorMessage)
                    cb.onResultError(jo.toString())
                }
            }
        }
    }

    override fun onUIThreadSuccess(key: String?, data: Any?, params: HashMap<*, *>?) {
        val cb = this.callback
        when(key) {
            REPLY_INVITATION -> {
                if (cb != null) {
                    // The body is parsed as JSON and the integer code is stored as a string, so a
                    // body with code 0 and msg "ok" produces a Bundle with code "0" and message
                    // "ok".
                    val jsonObject = JSONObject(data as String)
                    val code = jsonObject.getInt("code")
                    val msg = jsonObject.getString("msg")

                    val res = Bundle()
                    res.putString("code", code.toString())
                    res.putString("message", msg)
                    cb.onResultOk(res)
                }
            }
        }
    }

    override fun replyInvitation(params: Bundle?, callback: IRouterResult<Bundle>?) {
        this.callback = callback
        // With no params, no request is sent and the callback receives error code -100 straight
        // away.
        if (params != null) {
            val status = params.getString("status")
            val id = params.getString("id")

            val postParams = ParamsArrayList()
            postParams.addString("status", status)
            postParams.addString("id", id)

            ScheduleApi.getInstance().replyInvitation(REPLY_INVITATION, tag, null, postParams, this)
        } else {
            if (callback != null) {
                val jo = JSONObject()
                jo.put("errorCode", "-100")
                jo.put("errorMessage", "群聊ID为空")
                callback.onResultError(jo.toString())
            }
        }
    }
}
