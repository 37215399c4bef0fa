/*
 * Group entry for contact lists with type code 2; name and size come from groupName and userCount.
 */
package com.dortefen.mobile.plugin.contact.bean.select

data class ContactGroupModel(
    val id: String,
    val groupName: String,
    val groupAvatar: String = "https://static.example/avatar/group.png?h=100&w=100&ss=1&crop=1&cpos=middle",
    val userCount: Int = 1
) : ContactBaseModel() {

    override val name: String
        get() = groupName

    override val contactType: Int
        get() = 2

    override val size: Int
        get() = userCount

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (javaClass != other?.javaClass) {
            return false
        }
        if (id != (other as ContactGroupModel).id) {
            return false
        }
        return true
    }

    /**
     * Hashes only id, matching equals, so two groups sharing an id collapse into one set element
     * or map key.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }
}
