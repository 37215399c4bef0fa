/*
 * Describes a label and turns its color strings into Android color ints. A missing color is filled
 * from allLabelColor by themeColor and stored back in the property, and a parse failure falls back
 * to a fixed color. Equality and hashing use labelId, and the Parcelable methods write and read
 * the five fields in one shared order.
 */
package com.dortefen.mobile.plugin.mistodo.expose.model

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class TodoLabel(
    var labelId: Long = 0,
    var color: String? = "#1CE5D9",
    var fontColor: String? = "#004D49",
    @SerializedName("theme")
    var themeColor: String? = "#004D49",
    var name: String? = ""
) : Parcelable {
    /**
     * Read order must match writeToParcel. A null color stays null, so after a
     * round trip the theme lookup in getBGColor still runs.
     */
    constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString() ?: "") {
    }

    /**
     * Valid only when labelId is not -1 and both name and themeColor are non-empty, so a
     * default-constructed label (id 0, name "") fails on its name.
     */
    fun checkValidate(): Boolean {
        return labelId != -1L && !name.isNullOrEmpty() && !themeColor.isNullOrEmpty()
    }

    /**
     * Labels with the same labelId are equal whatever their colors or name. Otherwise this falls
     * back to identity, which keeps it consistent with hashCode on labelId.
     */
    override fun equals(other: Any?): Boolean {
        if (other is TodoLabel && other.labelId == labelId) return true
        return super.equals(other)
    }

    override fun hashCode(): Int {
        return labelId.hashCode()
    }

    //背景颜色
    fun getBGColor(): Int {
        return try {
            if (color.isNullOrEmpty()) {
                // Writes the looked-up background back into color. If themeColor is null or not a
                // key, color stays null, parseColor throws, and the catch returns the fallback.
                color = allLabelColor[themeColor]?.first
            }
            Color.parseColor(color)
        } catch (e: Exception) {
            var x = Color.parseColor("#3D404D")
            x
        }
    }

    //文字颜色
    fun getTextColor(): Int {
        return try {
            if (fontColor.isNullOrEmpty()) {
                // Same lookup as getBGColor but takes the second color of the pair; it also caches
                // the result in fontColor.
                fontColor = allLabelColor[themeColor]?.second
            }
            Color.parseColor(fontColor)
        } catch (e: Exception) {
            Color.parseColor("#747680")
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(labelId)
        parcel.writeString(color)
        parcel.writeString(fontColor)
        parcel.writeString(themeColor)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TodoLabel> {
        @JvmField
        val allLabelColor = hashMapOf(
            Pair("#1CE5D9", Pair("#C0F0ED", "#004D49")),
            Pair("#00B9FF", Pair("#D7F2FE", "#004766")),
            Pair("#0048FF", Pair("#D7E2FE", "#00164D")),
            Pair("#5C00FF", Pair("#DED0FF", "#1E0066")),
            Pair("#D500FF", Pair("#F9D0FF", "#590066")),
            Pair("#FF007C", Pair("#FFB9DB", "#660032")),
            Pair("#FF3232", Pair("#FED7D7", "#800000")),
            Pair("#FF8B00", Pair("#FFE2BE", "#4D2A00")),
            Pair("#FFD34A", Pair("#FFF0BF", "#4D3A00")),
            Pair("#9DC700", Pair("#D7ECBC", "#2B4D00")),
            Pair("#02C251", Pair("#D8F3E3", "#004D1F")),
            Pair("#747680", Pair("#E0E1E6", "#3D404D"))
        )

        override fun createFromParcel(parcel: Parcel): TodoLabel {
            return TodoLabel(parcel)
        }

        override fun newArray(size: Int): Array<TodoLabel?> {
            return arrayOfNulls(size)
        }
    }
}
