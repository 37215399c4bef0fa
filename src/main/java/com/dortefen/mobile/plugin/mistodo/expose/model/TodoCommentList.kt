package com.dortefen.mobile.plugin.mistodo.expose.model

import android.os.Parcel
import android.os.Parcelable

data class TodoCommentList(
        val hasMore: Boolean = false,
        val comments: ArrayList<TodoComment>? = ArrayList()
) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readByte() != 0.toByte(),
            parcel.createTypedArrayList(TodoComment) ?: ArrayList<TodoComment>()
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TodoCommentList) return false
        return hasMore == other.hasMore && comments == other.comments
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (hasMore) 1 else 0)
        parcel.writeTypedList(comments)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TodoCommentList> {
        override fun createFromParcel(parcel: Parcel): TodoCommentList {
            return TodoCommentList(parcel)
        }

        override fun newArray(size: Int): Array<TodoCommentList?> {
            return arrayOfNulls(size)
        }
    }
}
