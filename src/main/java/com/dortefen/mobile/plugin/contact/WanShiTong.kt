/*
 * Gathers contact-picker options through a chained Builder and turns them into a WanShiTong whose
 * read-only properties the picker screen reads after start(). Each setter returns the same
 * Builder, and build() reads the Builder's fields once when the instance is created, so assigning
 * a Builder field afterwards does not change an instance already built.
 */
package com.dortefen.mobile.plugin.contact

import android.content.Context
import android.content.Intent
import androidx.annotation.IntRange
import androidx.annotation.StringRes
import com.dortefen.mobile.plugin.contact.activity.select.SelectContactActivity
import com.dortefen.mobile.plugin.contact.bean.select.ContactBaseModel

/**
 * Holds the Builder's values. start() publishes this instance through StorageBox.facadeInstance
 * before opening SelectContactActivity, the screen that reads it.
 */
class WanShiTong private constructor(builder: Builder) {

    val maxPerson = builder.maxPerson
    @StringRes
    val overSelectedNotice = builder.overSelectedNotice
    val contacts = builder.contacts
    val confirmListener = builder.confirmListener

    fun start(context: Context) {
        // Set before the activity starts so the instance is in place when SelectContactActivity
        // is created. Each start() call replaces the previous one.
        StorageBox.facadeInstance = this
        context.startActivity(Intent(context, SelectContactActivity::class.java))
    }

    class Builder {
        /**
         * Used when setMaxPerson is never called.
         */
        var maxPerson = 500
        var contacts: List<ContactBaseModel>? = null
        var confirmListener: OnConfirmListener? = null
        @StringRes
        var overSelectedNotice: Int? = null

        /**
         * Throws when the stored contact list is larger than the stored limit, and a null list
         * counts as zero. With the default limit of 500, a list of 501 contacts throws and a list
         * of exactly 500 passes.
         */
        private fun checkOverMaxValue() {
            if (maxPerson < (contacts?.size?:0)) throw IllegalArgumentException("selected people have been over max value")
        }

        fun build(): WanShiTong {
            return WanShiTong(this)
        }

        fun setOnConfirmListener(confirmListener: OnConfirmListener): Builder {
            this.confirmListener = confirmListener
            return this
        }

        fun setSelectedContact(contacts: List<ContactBaseModel>): Builder {
            checkOverMaxValue()

            this.contacts = contacts
            return this
        }

        fun setMaxPerson(@IntRange(from = 1) value: Int): Builder {
            checkOverMaxValue()

            maxPerson = value
            return this
        }

        fun setOverSelectedNotice(@StringRes text: Int): Builder {
            this.overSelectedNotice = text
            return this
        }
    }
}
