/*
 * Holds five strings describing one operation entry and makes them Parcelable. writeToParcel
 * writes the fields in declaration order. The Parcel constructor, reached through CREATOR, reads
 * them back in that same order and turns any null into an empty string.
 */
package com.dortefen.mobile.plugin.mistodo.expose.model

import android.os.Parcel
import android.os.Parcelable

data class TodoHistory(val operateUserId: String? = "", val operateOaName: String? = "", val operateRealName: String? = "", val operateDescription: String? = "", val createdDate: String? = "") : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "") {
    }

    /**
     * The write order here must match the read order in the Parcel constructor. Reordering only
     * one side shifts every value into the wrong property.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(operateUserId)
        parcel.writeString(operateOaName)
        parcel.writeString(operateRealName)
        parcel.writeString(operateDescription)
        parcel.writeString(createdDate)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TodoHistory> {
        override fun createFromParcel(parcel: Parcel): TodoHistory {
            return TodoHistory(parcel)
        }

        override fun newArray(size: Int): Array<TodoHistory?> {
            return arrayOfNulls(size)
        }
    }
}
