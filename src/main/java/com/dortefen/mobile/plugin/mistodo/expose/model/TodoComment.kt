/*
 * Holds one to-do comment with its author and moves it across Parcels, and two comments count as
 * equal when their commentId matches. writeToParcel and the Parcel constructor must keep the same
 * order: the long id, four strings, then the user.
 */
package com.dortefen.mobile.plugin.mistodo.expose.model

import android.os.Parcel
import android.os.Parcelable

data class TodoComment(
        var todoId: Long = 0L,
        var commentId: String? = "",
        var content: String? = "",
        val createTime: String? = "",
        val createTimeStr: String? = "",
        val user: TodoUser? = TodoUser()
) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readParcelable<TodoUser>(TodoUser::class.java.classLoader) ?: TodoUser()
    )

    override fun equals(other: Any?): Boolean {
        if (other is TodoComment && other.commentId == commentId)
            return true
        return super.equals(other)
    }

    override fun hashCode(): Int {
        // Hashing commentId alone keeps hashCode consistent with equals, and a null id hashes to
        // 0.
        return commentId?.hashCode() ?: 0
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(todoId)
        parcel.writeString(commentId)
        parcel.writeString(content)
        parcel.writeString(createTime)
        parcel.writeString(createTimeStr)
        parcel.writeParcelable(user, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TodoComment> {
        override fun createFromParcel(parcel: Parcel): TodoComment {
            return TodoComment(parcel)
        }

        override fun newArray(size: Int): Array<TodoComment?> {
            return arrayOfNulls(size)
        }
    }
}
