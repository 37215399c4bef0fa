/*
 * Groups urgent messages into a full list, a packed-up subset and a shown subset, and keeps the
 * newest create time. The checks read the lists directly, and clearAllData resets all four fields
 * together.
 */
package com.dortefen.mobile.imlib.model.message

import java.util.ArrayList

import kotlin.jvm.JvmField

class MisMsgBox {
    /**
     * 所有的消息
     * 包括包起来和没包起来的
     */
    @JvmField
    var allMsg = ArrayList<MisMsgUrgency>()
    /**
     * 包起来的
     */
    @JvmField
    var packUpmsgInfos = ArrayList<MisMsgUrgency>()
    /**
     * 没包起来的
     */
    @JvmField
    var msgInfos = ArrayList<MisMsgUrgency>()
    @JvmField
    var lastCreateTime: Long = 0

    fun allListIsEmpty(): Boolean = allMsg.isEmpty()

    fun msgInfosIsEmpty(): Boolean {
        return msgInfos.isEmpty()
    }

    /**
     * Only the sizes are compared, so this is also true when both lists are empty.
     */
    fun isAllPackUp(): Boolean {
        return allMsg.size == packUpmsgInfos.size
    }

    fun clearAllData() {
        allMsg.clear()
        packUpmsgInfos.clear()
        msgInfos.clear()
        lastCreateTime = 0
    }
}
