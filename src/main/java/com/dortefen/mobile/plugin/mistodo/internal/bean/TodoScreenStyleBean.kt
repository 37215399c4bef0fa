/*
 * Describes one filter option: its display text, unique key, control type, and input limits. It is
 * Parcelable so it can travel between Android components.
 */
package com.dortefen.mobile.plugin.mistodo.internal.bean

import android.os.Parcel
import android.os.Parcelable

data class TodoScreenStyleBean(
    // value对应的名字
    var text: String? = "",
    // value对应的唯一key
    var key: String? = "",
    // 自定义的：select 单选 ， input输入框
    var type: String? = "",
    // input 的最大长度
    var max: String? = "",
    // input的提示
    var placeholder: String? = "",
    // key-key,value-value,
    val value: HashMap<String, Any> = HashMap()
): Parcelable {
    /**
     * Reads the five strings in the exact order writeToParcel writes them, so both lists must
     * change together. value is not read here and starts as an empty map.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        parcel.writeString(key)
        parcel.writeString(type)
        parcel.writeString(max)
        parcel.writeString(placeholder)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR because Android looks up that field to rebuild instances from
     * a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<TodoScreenStyleBean> {
        override fun createFromParcel(parcel: Parcel): TodoScreenStyleBean {
            return TodoScreenStyleBean(parcel)
        }

        override fun newArray(size: Int): Array<TodoScreenStyleBean?> {
            return arrayOfNulls(size)
        }
    }
}
