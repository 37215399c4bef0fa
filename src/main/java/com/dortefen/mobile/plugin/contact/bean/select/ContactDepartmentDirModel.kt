/*
 * Department directory record; its defaults serve when no directory is supplied.
 */
package com.dortefen.mobile.plugin.contact.bean.select

data class ContactDepartmentDirModel(
    val id: String = "",
    val departname: String = "示例公司",
    val departfullname: String = "示例公司",
    val parentidpath: String = ""
)
