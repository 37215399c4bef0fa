@file:JvmName("ContactTypeKt")

package com.dortefen.mobile.plugin.contact

/**
 * PERSON 个人 0
 * DEPARTMENT 部门  1
 * GROUP 群组 2
 * SEARCH 搜索 3
 */
const val PERSON = 0
/**
 * ContactType accepts only these four values, so they must stay distinct.
 */
const val DEPARTMENT = 1
const val GROUP = 2
const val SEARCH = 3
