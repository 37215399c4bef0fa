/*
 * Models one person in contact selection, exposed to ContactBaseModel as a single entry of type 0
 * whose name is realName. Its identity rests on id alone.
 */
package com.dortefen.mobile.plugin.contact.bean.select

data class ContactPersonModel(
    val id: String,
    val chat: String?,
    val oaName: String = "",
    val mobilePhone: String = "18888888888",
    val realName: String = "",
    val gender: Int = 1,
    val portraituri: String = "",
    val dutyname: String?,
    val departid: String = "",
    val departname: String = "",
    val departfullname: String = "",
    val userStatus: String = "0",
    val hidePhone: Boolean = true
) : ContactBaseModel() {

    override val name: String get() = realName
    override val contactType: Int get() = 0
    override val size: Int get() = 1

    /**
     * Leaves chat null, so communicable() returns true, and sets dutyname to an empty string.
     */
    constructor(id: String, realName: String = "", portraituri: String = "") : this(
        id = id,
        chat = null,
        realName = realName,
        portraituri = portraituri,
        dutyname = ""
    )

    fun communicable(): Boolean {
        return "2" != chat
    }

    // Two persons are the same contact when their ids match.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes means a ContactSearchModel with the same id never equals this
        // person.
        if (javaClass != other?.javaClass) return false

        other as ContactPersonModel

        if (id != other.id) return false

        return true
    }

    /**
     * Hashes only id so that it agrees with equals; sets and maps then keep one entry per id.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }
}
