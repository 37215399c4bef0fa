/*
 * Carries a page's type, id and optional title as a Parcelable, so the page can travel in a
 * fragment's arguments Bundle.
 */
package com.dortefen.mobile.imkit.chat.recipt

import android.os.Parcel
import android.os.Parcelable

/**
 * 跳转页面实体
 *
 * @param pageType 页面类型 [PAGE_TYPE_READED] [PAGE_TYPE_UNREAD]
 * @param title 标题
 */

class PageItem constructor(
    val pageType : Int,
    val pageId : Long,
    val title: String?
): Parcelable {

    /**
     * Reads the fields in the same order writeToParcel writes them: Int, then Long, then nullable
     * String. Changing one order without the other would misread every field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readLong(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(pageType)
        parcel.writeLong(pageId)
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcelable requires this creator; it rebuilds items through the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<PageItem> {
        override fun createFromParcel(parcel: Parcel): PageItem {
            return PageItem(parcel)
        }

        override fun newArray(size: Int): Array<PageItem?> {
            return arrayOfNulls(size)
        }
    }

}
