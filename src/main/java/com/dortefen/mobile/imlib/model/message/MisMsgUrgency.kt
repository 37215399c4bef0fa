/*
 * Wraps a parsed message with a time value and sends both through a Parcel in that order;
 * translate builds one from a message's last update time. Equality and hashing depend on the
 * shared UrgentStackData flag. When the flag is on, two wrappers are equal if their createTime and
 * messageId match; when it is off, each wrapper equals only itself. The flag is read on every
 * call, so changing it while wrappers sit in a hash-based collection changes their hashes.
 */
package com.dortefen.mobile.imlib.model.message

import android.os.Parcel
import android.os.Parcelable

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

class MisMsgUrgency() : Parcelable {

    /**
     * 存一些解析好的模型
     */
    @JvmField
    var msgInfo: IMessage<*>? = null
    /**
     * 创建时间
     */
    @JvmField
    var createTime: Long = 0

    /**
     * When the flag is on, two wrappers with null msgInfo and the same createTime are equal,
     * because both messageIds are null.
     */
    override fun equals(other: Any?): Boolean {
        if (UrgentStackData.instance.remeberMsgInfosAndPackUpmsgInfosItems) {
            if (other === this) {
                return true
            }
            if (other !is MisMsgUrgency) {
                return false
            }
            if (createTime != other.createTime) {
                return false
            }
            if (msgInfo?.messageId != other.msgInfo?.messageId) {
                return false
            }
            return true
        } else {
            return super.equals(other)
        }
    }

    override fun hashCode(): Int {
        if (UrgentStackData.instance.remeberMsgInfosAndPackUpmsgInfosItems) {
            // Uses the same fields as equals, so equal wrappers hash alike; for example,
            // createTime 5 with a null messageId gives 31*5 = 155.
            var result = createTime.hashCode()
            result = 31 * result + (msgInfo?.messageId?.hashCode() ?: 0)
            return result
        } else {
            return super.hashCode()
        }
    }

    constructor(parcel: Parcel) : this() {
        msgInfo = parcel.readParcelable(IMessage::class.java.classLoader)
        createTime = parcel.readLong()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(msgInfo, flags)
        parcel.writeLong(createTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MisMsgUrgency> {
        @JvmStatic
        fun translate(iMessage: IMessage<*>): MisMsgUrgency {
            val misMsgUrgency = MisMsgUrgency()
            misMsgUrgency.msgInfo = iMessage
            // createTime takes the message's last update time, so wrapping the same message after
            // an update gives a wrapper that is not equal to the earlier one.
            misMsgUrgency.createTime = iMessage.extension.lastUpdateTime
            return misMsgUrgency
        }

        override fun createFromParcel(parcel: Parcel): MisMsgUrgency {
            return MisMsgUrgency(parcel)
        }

        override fun newArray(size: Int): Array<MisMsgUrgency?> {
            return arrayOfNulls(size)
        }
    }
}
