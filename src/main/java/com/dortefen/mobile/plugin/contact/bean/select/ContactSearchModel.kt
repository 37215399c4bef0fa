/*
 * Models one contact returned by a search, exposed to ContactBaseModel as a single entry of type 3
 * under the given name. It applies the same chat rule as the person model. Unlike that model, its
 * equality and hash cover every constructor field, not just id.
 */
package com.dortefen.mobile.plugin.contact.bean.select

data class ContactSearchModel(
    val id: String,
    override val name: String,
    val username: String,
    val oaname: String?,
    val gender: Int,
    val portraituri: String,
    val chat: String?,
    val userStatus: String,
    val cellphone: String,
    val departid: String,
    val departname: String,
    val departfullname: String
) : ContactBaseModel() {
    /**
     * Returns false only when chat is exactly "2"; a null or any other value counts as reachable.
     */
    fun communicable(): Boolean {
        return "2" != chat
    }

    override val contactType: Int
        get() = 3
    override val size: Int
        get() = 1

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ContactSearchModel) return false

        // Every field must match, so two results with the same id but a different departname are
        // unequal.
        if (id != other.id) return false
        if (name != other.name) return false
        if (username != other.username) return false
        if (oaname != other.oaname) return false
        if (gender != other.gender) return false
        if (portraituri != other.portraituri) return false
        if (chat != other.chat) return false
        if (userStatus != other.userStatus) return false
        if (cellphone != other.cellphone) return false
        if (departid != other.departid) return false
        if (departname != other.departname) return false
        if (departfullname != other.departfullname) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the fields in declaration order as result = 31 * result + fieldHash. For example,
        // an id hash of 5 and a name hash of 2 give 157 after name. Null oaname or chat adds 0,
        // and gender is added as its raw Int.
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + username.hashCode()
        result = 31 * result + (oaname?.hashCode() ?: 0)
        result = 31 * result + gender
        result = 31 * result + portraituri.hashCode()
        result = 31 * result + (chat?.hashCode() ?: 0)
        result = 31 * result + userStatus.hashCode()
        result = 31 * result + cellphone.hashCode()
        result = 31 * result + departid.hashCode()
        result = 31 * result + departname.hashCode()
        result = 31 * result + departfullname.hashCode()
        return result
    }
}
