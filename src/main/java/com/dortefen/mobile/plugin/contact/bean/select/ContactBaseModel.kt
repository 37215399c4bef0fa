/*
 * Common contract for list entries: display name, numeric type code, size.
 */
package com.dortefen.mobile.plugin.contact.bean.select

abstract class ContactBaseModel {
    abstract val name: String
    abstract val contactType: Int
    abstract val size: Int
}
