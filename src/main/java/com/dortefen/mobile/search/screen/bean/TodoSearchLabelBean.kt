/*
 * A label with display text and two color strings that travels through an Android Parcel, field by
 * field in the order text, bkgColor, color.
 */
package com.dortefen.mobile.search.screen.bean

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class TodoSearchLabelBean(
    var text: String = "",
    var bkgColor: String = "#004D49",
    var color: String = "#004D49"
): Parcelable {

    /**
     * Reads must follow the writeToParcel order; a null string falls back to the same default as
     * the primary constructor.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "#004D49",
        parcel.readString() ?: "#004D49" )

    /**
     * 校验bean是否有效
     */
    fun checkValidate() : Boolean {
        // Valid only when text and bkgColor are non-empty; color is not checked.
        return text.isNotEmpty() && bkgColor.isNotEmpty()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        parcel.writeString(bkgColor)
        parcel.writeString(color)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TodoSearchLabelBean> {
        override fun createFromParcel(parcel: Parcel): TodoSearchLabelBean {
            return TodoSearchLabelBean(parcel)
        }

        override fun newArray(size: Int): Array<TodoSearchLabelBean?> {
            return arrayOfNulls(size)
        }
    }
}
