/*
 * Keeps one process-wide instance, created lazily under a lock. Its mutable fields pass the
 * current message and its urgent flag between screens.
 */
package com.dortefen.mobile.imkit.chat.recipt

import com.dortefen.mobile.imlib.model.message.IMessage

/**
 * 用来临时缓存组消息详情页面要使用的参数
 *
 */

class MessageReciptHolder private constructor() {

    companion object {

        val instance: MessageReciptHolder by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            MessageReciptHolder()
        }
    }

    @JvmField
    var currentMessage: IMessage<*>? = null
    @JvmField
    var isUrgent = false
}
