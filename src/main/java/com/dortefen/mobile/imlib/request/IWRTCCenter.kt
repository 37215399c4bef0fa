/*
 * Declares two asynchronous requests: checking RTC support for a target, and fetching a WRTC
 * token. Both take a requestID and tag and report through an IAbstractMainThreadCallback.
 */
package com.dortefen.mobile.imlib.request

import com.dortefen.mobile.base.common.callback.IAbstractMainThreadCallback

interface IWRTCCenter {
    fun checkRtcSupport(requestID: String, tag: String, targetId: String, targetSource: Int, callback: IAbstractMainThreadCallback)

    fun getWRTCToken(requestID: String, tag: String, callback: IAbstractMainThreadCallback)
}
