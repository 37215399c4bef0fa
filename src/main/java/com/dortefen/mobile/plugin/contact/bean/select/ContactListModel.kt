/*
 * Wraps one contact listing and derives its directory header and selectable entry list.
 */
package com.dortefen.mobile.plugin.contact.bean.select

data class ContactListModel(
    val permissionDept: List<ContactDepartmentDirModel>,
    val department: List<ContactDepartmentModel>,
    val person: List<ContactPersonModel>
) {
    fun getDepartmentDir(): ContactDepartmentDirModel {
        // An empty permissionDept yields a default-constructed directory.
        return if (!permissionDept.isEmpty()) {
            permissionDept[0]
        } else {
            ContactDepartmentDirModel()
        }
    }

    fun getContactList(): List<ContactBaseModel> {
        // Departments come first, then persons whose communicable() is true.
        return department + person.filter { it.communicable() }
    }
}
