/*
 * Department entry for contact lists that reports type code 1 and maps deptName and userCount onto
 * the shared name and size. Equality and hashing use id alone, so copies that differ in other
 * fields count as the same department.
 */
package com.dortefen.mobile.plugin.contact.bean.select

data class ContactDepartmentModel(
    val id: String = "",
    val deptName: String = "",
    //部门全名
    val departfullname: String = "",
    val sort: Int =1,
    val deptPath: String = "",
    val userCount: Int = 0,
    val departmentAvatar: String = "https://static.example/avatar/department.png"
) : ContactBaseModel() {
    override val name: String
        get() = deptName
    override val contactType: Int
        get() = 1
    override val size: Int
        get() = userCount

    /**
     * Replaces data-class equality; hashCode below must keep matching this id-only rule.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (javaClass != other?.javaClass) {
            return false
        }
        if (id != (other as ContactDepartmentModel).id) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

}
