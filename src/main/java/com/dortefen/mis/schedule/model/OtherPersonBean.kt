/*
 * Represents a selectable person, flagged as the current user or not, who can be passed through a
 * Parcel and turned into an AttendeeModel. The Parcel constructor reads the same sequence that
 * writeToParcel writes, with the two flags encoded as ints. toAttendeeModel derives role and reply
 * from isMe rather than from stored values.
 */
package com.dortefen.mis.schedule.model

import android.os.Parcel
import android.os.Parcelable

class OtherPersonBean @JvmOverloads constructor() : Parcelable {
    var bspId: String = ""
    var oaName: String = ""
    var realName: String = ""
    var portraitUrl: String = ""
    var isMe = false
    var selected = false

    /**
     * Only an int of exactly 1 restores true; any other value gives false. Null strings become
     * empty.
     */
    constructor(parcel: Parcel) : this() {
        bspId = parcel.readString() ?: ""
        oaName = parcel.readString() ?: ""
        realName = parcel.readString() ?: ""
        portraitUrl = parcel.readString() ?: ""
        isMe = parcel.readInt() == 1
        selected = parcel.readInt() == 1
    }

    /**
     * The current user becomes the owner with reply ACCEPT, so isMe true gives acceptResult "1"
     * and role OWNER. Everyone else gets role PARTICIPANT and reply UNCERTAIN. The model's id is
     * not set here.
     */
    fun toAttendeeModel(): AttendeeModel {
        val attendeeModel = AttendeeModel()
        attendeeModel.userId = bspId
        attendeeModel.name = realName
        attendeeModel.oaName = oaName
        attendeeModel.headUrl = portraitUrl
        if (isMe) {
            attendeeModel.acceptResult = AttendeeBean.ACCEPT.toString()
            attendeeModel.userRole = AttendeeBean.OWNER
        } else {
            attendeeModel.acceptResult = AttendeeBean.UNCERTAIN.toString()
            attendeeModel.userRole = AttendeeBean.PARTICIPANT
        }
        return attendeeModel
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bspId)
        parcel.writeString(oaName)
        parcel.writeString(realName)
        parcel.writeString(portraitUrl)
        // Each flag is written as 1 or 0, the format the Parcel constructor expects.
        if (isMe) {
            parcel.writeInt(1)
        } else {
            parcel.writeInt(0)
        }
        if (selected) {
            parcel.writeInt(1)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OtherPersonBean> {
        override fun createFromParcel(parcel: Parcel): OtherPersonBean {
            return OtherPersonBean(parcel)
        }

        override fun newArray(size: Int): Array<OtherPersonBean?> {
            return arrayOfNulls(size)
        }
    }
}
