/*
 * Receives confirmed contacts and reports the outcome through Callback.onSuccess or onFail.
 */
package com.dortefen.mobile.plugin.contact

import com.dortefen.mobile.plugin.contact.bean.select.ContactBaseModel

interface OnConfirmListener {

    fun onConfirmClick(contacts: List<ContactBaseModel>,size: Int, callback: Callback)

    interface Callback {
        fun onSuccess()

        fun onFail()
    }
}
