/*
 * Keeps one lazily created, lock-guarded instance whose mutable currentMessage is read by the
 * confirmation activity in onCreate.
 */
package com.dortefen.mobile.imkit.chat.urgent

import com.dortefen.mobile.imlib.model.message.IMessage
import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmField

class UrgentIntentHelper private constructor() {
    @JvmField
    var currentMessage: IMessage<*>? = null

    companion object {
        val instance: UrgentIntentHelper by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            UrgentIntentHelper()
        }
    }
}
