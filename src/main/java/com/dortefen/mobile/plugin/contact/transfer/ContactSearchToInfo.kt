/*
 * Turns search results into selected-contact models by copying fields in order, and keeps only the
 * entries whose communicable() check passes.
 */
package com.dortefen.mobile.plugin.contact.transfer

import com.dortefen.mobile.plugin.contact.bean.select.ContactPersonModel
import com.dortefen.mobile.plugin.contact.bean.select.ContactSearchModel

object ContactSearchToInfo {
    private fun modelSearchToInfo(searchContact: ContactSearchModel) = searchContact.run {
        ContactPersonModel(
            id,
            chat,
            username,
            cellphone,
            name,
            gender,
            portraituri,
            "",
            departid,
            departname,
            departfullname,
            userStatus
        )
    }

    fun modelSearchToInfo(searchContacts: List<ContactSearchModel>): List<ContactPersonModel> {
        // The capacity is sized to the input as an upper bound. Skipped entries make the result
        // shorter, and input order is kept.
        val models = ArrayList<ContactPersonModel>(searchContacts.size)
        for (i in searchContacts) {
            if (i.communicable()) {
                models.add(modelSearchToInfo(i))
            }
        }
        return models
    }
}
