/*
 * Models a call-record message sent under the "MIS:AudioCallMsg" type, holding final state, call
 * type and duration in seconds, and maps them to and from JSON. decode overwrites only the fields
 * whose keys are present, so missing keys keep the defaults (finalState -1, callType 0, duration
 * 0). encode always writes all four keys, and encodeForSending sends exactly the same payload.
 * getPlainText turns callType into a bracketed label for text-only display.
 */
package com.dortefen.mobile.imlib.model.message.customize

import com.dortefen.wchat.lib.msg.MessageContent
import org.json.JSONException
import org.json.JSONObject

class MessageAudioCallContent : MessageContent<Any, Any> {
    companion object {
        const val DEFAULT = -1
        const val CALL_TYPE_AUDIO = 1
        const val CALL_TYPE_VIDEO = 2
        const val CALL_TYPE_IP = 3
        const val CALL_TYPE_MIX = 4
        const val CANCELED = 0
        const val REFUSED = 1
        const val TIME_OUT = 2
        const val HANG_UP = 3
        const val BUSY = 5
        const val FAILED = 6
        const val UNKNOWN_INTERRUPT = 10
    }
    /**
     * Starts at DEFAULT (-1) so a message without final_state can be told apart from CANCELED,
     * which is 0.
     */
    var finalState = DEFAULT
    var callType = 0
    var durationInSeconds = 0
    constructor() : super("MIS:AudioCallMsg")

    override fun decode(iDecodeInfo: JSONObject?) {
        // A null object leaves every field as it was.
        if (iDecodeInfo == null) return
        if(iDecodeInfo.has("final_state")) {
            finalState = iDecodeInfo.optInt("final_state")
        }
        if(iDecodeInfo.has("call_type")) {
            callType = iDecodeInfo.optInt("call_type")
        }
        if (iDecodeInfo.has("duration_in_seconds")) {
            durationInSeconds = iDecodeInfo.optInt("duration_in_seconds")
        }
        if (iDecodeInfo.has("extra")) {
            // extra is not declared in this class; it is set only when the key exists, like the
            // other fields.
            extra = iDecodeInfo.optString("extra")
        }
    }

    override fun encode(iEncodeInfo: JSONObject?) {
        // A JSONException from any put is swallowed, so keys already written stay and later ones
        // are skipped; a null object makes every put a no-op.
        try {
            iEncodeInfo?.put("final_state", finalState)
            iEncodeInfo?.put("call_type", callType)
            iEncodeInfo?.put("duration_in_seconds", durationInSeconds)
            iEncodeInfo?.put("extra", extra)
        } catch (e: JSONException) {
        }
    }

    override fun encodeForSending(iEncodeInfo: JSONObject?) {
        encode(iEncodeInfo)
    }

    /**
     * The default callType 0, or any value outside 1 to 4, gives an empty string.
     */
    override fun getPlainText(): String =  when(callType) {
        CALL_TYPE_AUDIO -> "[语音通话]"
        CALL_TYPE_VIDEO -> "[视频通话]"
        CALL_TYPE_IP -> "[免费电话]"
        CALL_TYPE_MIX -> "[微聊电话]"
        else -> ""
    }

}
