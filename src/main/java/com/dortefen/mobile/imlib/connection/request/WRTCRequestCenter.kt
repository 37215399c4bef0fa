/*
 * Builds the query parameters for the two RTC requests and queues each with the base center's
 * execute under the caller's tag. Each method wraps its request in a MyRequestRunnable2 whose run
 * creates a fresh request object bound to the runnable's callback, so the outcome reaches the
 * callback the caller passed in. One shared instance is exposed through the companion object.
 */
package com.dortefen.mobile.imlib.connection.request

import com.dortefen.mobile.base.app.request.BaseRequestCenter
import com.dortefen.mobile.base.common.callback.IAbstractMainThreadCallback
import com.dortefen.mobile.base.common.utils.SpHelper
import com.dortefen.mobile.imlib.request.IWRTCCenter
import com.dortefen.mobile.lib.net.MyRequestRunnable2
import com.dortefen.mobile.lib.net.ParamsArrayList

class WRTCRequestCenter : BaseRequestCenter(), IWRTCCenter {


    companion object {
        /**
         * Created on first access; SYNCHRONIZED makes concurrent first callers receive the same
         * object.
         */
        val instance: WRTCRequestCenter by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            WRTCRequestCenter()
        }
    }

    override fun checkRtcSupport(requestID: String, tag: String, targetId: String, targetSource: Int, callback: IAbstractMainThreadCallback) {

        val params = ParamsArrayList().apply {
            addString("type", "call")
            addString("userId", targetId)
            addObject("userSource", targetSource)
        }


        execute(tag, object : MyRequestRunnable2(requestID, tag, params, null, callback) {
            override fun run() {
                WRTCClientVerCheckRequest(this.callback).execute(requestID, tag, urlParams, bodyParams)
            }
        })
    }

    override fun getWRTCToken(requestID: String, tag: String, callback: IAbstractMainThreadCallback) {

        val params = ParamsArrayList().apply {
            addString("client_type", "android")
            // When nothing is stored under this key, an empty token is still sent instead of the
            // parameter being left out.
            addString("token", SpHelper.getInstance().getString("wchat_token", ""))
            addString("wvideo_appid", "YOUR_WVIDEO_APP_ID")
        }

        execute(tag, object : MyRequestRunnable2(requestID, tag, params, null, callback) {
            override fun run() {
                WRTCTokenRequest(this.callback).execute(requestID, tag, urlParams, bodyParams)
            }
        })

    }

}
