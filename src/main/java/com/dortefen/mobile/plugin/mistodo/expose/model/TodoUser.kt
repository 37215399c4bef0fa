/*
 * Represents a user with a finish status and adapts it to IContact so contact-list code can show
 * it. Head url, name, id, gender and oa name map onto its fields, while department, status, size,
 * model and extra return fixed values. Equality and hashing use userId only. The Parcel methods
 * write and read six fields in declaration order, reading a null userId back as "".
 */
package com.dortefen.mobile.plugin.mistodo.expose.model

import android.os.Parcel
import android.os.Parcelable
import com.dortefen.mobile.router_base.addressbook.IContact
import com.dortefen.mobile.router_base.addressbook.ItemType

data class TodoUser(
    var userId: String = "",
    var userOaName: String? = "",
    var portraitUrl: String? = "",
    var userRealName: String? = "",
    var finishStatus: Int = 1,//2->完成
    var userGender: Int = 0
) : Parcelable, IContact {
    /**
     * Only userId is coerced to "" on read, because it is non-null; the other strings may come
     * back null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt()) {
    }

    /**
     * Users with the same userId are equal regardless of names or finishStatus, so lookups such as
     * contains match on id alone. Other cases fall back to identity.
     */
    override fun equals(other: Any?): Boolean {
        if (other is TodoUser && other.userId == userId) return true
        return super.equals(other)
    }

    override fun hashCode(): Int {
        return userId.hashCode()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(userOaName)
        parcel.writeString(portraitUrl)
        parcel.writeString(userRealName)
        parcel.writeInt(finishStatus)
        parcel.writeInt(userGender)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TodoUser> {
        override fun createFromParcel(parcel: Parcel): TodoUser {
            return TodoUser(parcel)
        }

        override fun newArray(size: Int): Array<TodoUser?> {
            return arrayOfNulls(size)
        }
    }

    override fun getHeadUrl(): String? {
        return portraitUrl
    }

    override fun getName(): String? {
        return userRealName
    }

    override fun getId(): String {
        return userId
    }

    override fun getDeptId(): String {
        return ""
    }

    override fun getGender(): Int {
        return userGender
    }

    /**
     * Each user always counts as a single contact.
     */
    override fun getSize(): Int {
        return 1
    }

    override fun getOaName(): String? {
        return userOaName
    }

    override fun getStatus(): String {
        return ""
    }

    override fun getModel(): Void? {
        return null
    }

    override fun extra(): Void? {
        return null
    }

    /**
     * Returns the ordinal of CONTACT, so the value changes if ItemType's constants are reordered.
     */
    override fun getType(): Int {
        return ItemType.CONTACT.ordinal
    }

    //2->完成
    fun hasComplete(): Boolean {
        // Only status 2 counts as finished; the default 1 and any other value read as not
        // complete.
        return finishStatus == 2
    }
}
