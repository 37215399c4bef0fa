/*
 * Holds one schedule attendee's identity, display names, portrait, role and reply, and moves it
 * between Android components as a Parcelable. The Parcel constructor and writeToParcel must keep
 * the same field order. toAttendeeModel converts the bean into an AttendeeModel for other code.
 * Role and reply values are limited at source level by the two IntDef annotations, which use the
 * companion constants.
 */
package com.dortefen.mis.schedule.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.IntDef

class AttendeeBean() : Parcelable {
    var id: String = ""
    var userId: String = ""
    var userOaName: String = ""         //OA name
    var userRealName: String = ""       //用户真实姓名
    var userPortrait: String = ""

    @UserRoleDef
    var userRole: Int = UNCERTAIN   //1-所有者 2-参与者

    @ReplyDef
    var acceptResult: Int = UNCERTAIN    //1->接受 3->拒绝 2->待确认

    @IntDef(OWNER, PARTICIPANT, UNCERTAIN)
    @Retention(AnnotationRetention.SOURCE)
    annotation class UserRoleDef

    @IntDef(ACCEPT, UNCERTAIN, REFUSE, MORE)
    @Retention(AnnotationRetention.SOURCE)
    annotation class ReplyDef;

    /**
     * Reads the strings in the same order writeToParcel writes them and turns a null into an empty
     * string. acceptResult is read before userRole, matching the write order.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString() ?: ""
        userId = parcel.readString() ?: ""
        userOaName = parcel.readString() ?: ""
        userRealName = parcel.readString() ?: ""
        userPortrait = parcel.readString() ?: ""
        acceptResult = parcel.readInt()
        userRole = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(userId)
        parcel.writeString(userOaName)
        parcel.writeString(userRealName)
        parcel.writeString(userPortrait)
        parcel.writeInt(acceptResult)
        parcel.writeInt(userRole)
    }

    fun toAttendeeModel(): AttendeeModel {
        val attendeeModel = AttendeeModel()
        attendeeModel.id = id
        attendeeModel.userId = userId
        attendeeModel.userRole = userRole
        attendeeModel.name = userRealName
        attendeeModel.oaName = userOaName
        attendeeModel.headUrl = userPortrait
        // The reply is stored as a decimal string, so ACCEPT (1) becomes "1".
        attendeeModel.acceptResult = acceptResult.toString()
        return attendeeModel
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Android framework finds it as the Parcelable creator. It also holds the
     * role and reply constants used by the annotations.
     */
    companion object CREATOR : Parcelable.Creator<AttendeeBean> {
        //1-日程所有人 2-日程参与人
        const val OWNER = 1
        const val PARTICIPANT = 2
        const val UNCERTAIN = 2

        //1-接受 3-拒绝 2-待确认
        const val ACCEPT = 1
        const val REFUSE = 3
        const val MORE = 3


        override fun createFromParcel(parcel: Parcel): AttendeeBean {
            return AttendeeBean(parcel)
        }

        override fun newArray(size: Int): Array<AttendeeBean?> {
            return arrayOfNulls(size)
        }
    }
}
