package com.dortefen.mobile.search.screen.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * A label of the "todoLabels" filter, as the label list of the server gives it.
 */
data class SearchScreenLabel(
    var id: String? = null,
    var text: String? = null
) : Parcelable {

    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(text)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SearchScreenLabel> {
        override fun createFromParcel(parcel: Parcel): SearchScreenLabel = SearchScreenLabel(parcel)

        override fun newArray(size: Int): Array<SearchScreenLabel?> = arrayOfNulls(size)
    }
}
