/*
 * Holds the result of an audio or video call message, meaning its final state, call type and
 * length in seconds, and turns the call type into a short bracketed label for previews. The three
 * ints go into a Parcel and come back out in the same order, so the parcel constructor has to
 * match writeToParcel step for step.
 */
package com.dortefen.mobile.imlib.model.message

import android.os.Parcel
import android.os.Parcelable

import com.dortefen.mobile.imlib.model.message.base.IMessageBody

/**
 * 音视频通话消息正文
 *
 * 通话类型:
 * 1. 语音通话
 * 2. 视频通话
 * 3. 免费电话
 * 4. 微聊电话
 */
class IMessageAudioCallBody() : IMessageBody(), Parcelable {
    var finalState = 0
    var callType = 0
    var durationInSeconds = 0

    /**
     * Any callType outside 1 to 4 gives an empty label, for example 0, the field's starting value,
     * or DEFAULT.
     */
    override fun getMessageDigest(): String {
        var digest: String = ""
        when (callType) {
            CALL_TYPE_AUDIO -> digest = "[语音通话]"
            CALL_TYPE_VIDEO -> digest = "[视频通话]"
            CALL_TYPE_IP -> digest = "[免费电话]"
            CALL_TYPE_MIX -> digest = "[微聊电话]"
        }
        return digest
    }

    override fun setBodyType() {
        bodyType = "MIS:AudioCallMsg"
    }

    /**
     * Only these three values are written here; the inherited bodyType is not part of this
     * method's output.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(finalState)
        parcel.writeInt(callType)
        parcel.writeInt(durationInSeconds)
    }

    public override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads follow the write order; if two reads were swapped, callType would end up in
     * finalState.
     */
    constructor(parcel: Parcel) : this() {
        finalState = parcel.readInt()
        callType = parcel.readInt()
        durationInSeconds = parcel.readInt()

    }

    companion object CREATOR : Parcelable.Creator<IMessageAudioCallBody> {
        override fun createFromParcel(parcel: Parcel): IMessageAudioCallBody {
            return IMessageAudioCallBody(parcel)
        }

        override fun newArray(size: Int): Array<IMessageAudioCallBody?> {
            return arrayOfNulls(size)
        }

        /**
         * -1 matches none of the state or type constants below.
         */
        const val DEFAULT = -1

        //通话终态
        const val REFUSED = 1
        const val TIME_OUT = 2
        const val HANG_UP = 3
        /**
         * CANCELED is 0, which is also the starting value of finalState, so a body whose state was
         * never set reads as canceled.
         */
        const val CANCELED = 0
        const val BUSY = 5
        const val FAILED = 6
        const val UNKNOWN_INTERRUPT = 10

        //通话类型
        const val CALL_TYPE_AUDIO = 1
        const val CALL_TYPE_VIDEO = 2
        const val CALL_TYPE_IP = 3
        const val CALL_TYPE_MIX = 4
    }
}
