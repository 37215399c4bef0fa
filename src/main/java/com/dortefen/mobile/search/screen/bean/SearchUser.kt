/*
 * Maps a chosen person onto the IContact contract: getters return the user fields, and fixed
 * values fill the rest (type CONTACT, size 1, empty status and dept id, null extra and model). The
 * Parcel constructor and writeToParcel must keep the same six-field order, userId through
 * finishStatus, or values land in the wrong fields.
 */
package com.dortefen.mobile.search.screen.bean

import android.os.Parcel
import android.os.Parcelable
import com.dortefen.mobile.router_base.addressbook.IContact
import com.dortefen.mobile.router_base.addressbook.ItemType

/**
 * A person chosen in the "user" filter. It goes to the contact picker and back as an IContact
 * ("select_contact"); only userId is sent to the server.
 */
class SearchUser @JvmOverloads constructor(
    var userId: String = "",
    var userOaName: String? = null,
    var portraitUrl: String? = null,
    var userRealName: String? = null,
    gender: Int = 0,
    var finishStatus: Int = 1 //2->完成
) : IContact {

    /**
     * gender is a plain constructor parameter copied here; getGender and the parcel read and write
     * this property.
     */
    var userGender: Int = gender

    /**
     * A null userId in the parcel becomes "" because userId is non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "", parcel.readString(), parcel.readString(),
        parcel.readString(), parcel.readInt(), parcel.readInt()
    )

    /**
     * Any value other than 2, the default 1 included, reads as not finished.
     */
    fun hasComplete(): Boolean = finishStatus == 2

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(userOaName)
        parcel.writeString(portraitUrl)
        parcel.writeString(userRealName)
        parcel.writeInt(userGender)
        parcel.writeInt(finishStatus)
    }

    override fun describeContents(): Int = 0

    override fun getId(): String = userId

    override fun getHeadUrl(): String? = portraitUrl

    override fun getName(): String? = userRealName

    override fun getStatus(): String = ""

    override fun getGender(): Int = userGender

    override fun getDeptId(): String = ""

    override fun getOaName(): String? = userOaName

    override fun getSize(): Int = 1

    /**
     * Always CONTACT's ordinal (0), matching getSize 1: one person, never a group or department.
     */
    override fun getType(): Int = ItemType.CONTACT.ordinal

    override fun extra(): Any? = null

    override fun getModel(): Any? = null

    companion object CREATOR : Parcelable.Creator<SearchUser> {
        override fun createFromParcel(parcel: Parcel): SearchUser = SearchUser(parcel)

        override fun newArray(size: Int): Array<SearchUser?> = arrayOfNulls(size)
    }
}
