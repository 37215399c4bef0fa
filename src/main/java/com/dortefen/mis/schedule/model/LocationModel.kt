/*
 * Carries a place's name, address, coordinates and a type flag, and can be written to and rebuilt
 * from a Parcel. The Parcel constructor reads values in the same order writeToParcel writes them,
 * so the two must change together.
 */
package com.dortefen.mis.schedule.model

import android.os.Parcel
import android.os.Parcelable

/**
 *
 * @Description: 位置类：包含 POI 位置名、POI 详细地址、经纬度、是否是指定位置
 */
data class LocationModel(
        var name: String? = "",
        var address: String? = "",
        var latitude: Double = 0.0,
        var longitude: Double = 0.0,
        var type: Int = 0   //类型： 0-普通位置，1-指定位置
) : Parcelable {

    /**
     * name and address can come back null, because the readString results go straight into
     * nullable properties.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readDouble(),
            parcel.readDouble(),
            parcel.readInt()
    )

    /**
     * Nothing is written when dest is null.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.let {
            it.writeString(name)
            it.writeString(address)
            it.writeDouble(latitude)
            it.writeDouble(longitude)
            it.writeInt(type)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LocationModel> {
        override fun createFromParcel(parcel: Parcel): LocationModel {
            return LocationModel(parcel)
        }

        override fun newArray(size: Int): Array<LocationModel?> {
            return arrayOfNulls(size)
        }
    }
}
