/*
 * Keeps one shared MisMsgBox of urgent messages and moves items between its packed-up and shown
 * lists when the user packs messages away, shows them again or reads them. Assigning misMsgBox
 * does not swap the box; the setter copies the incoming data into the existing one. It rebuilds
 * allMsg, then splits it using either the remembered packed items or the last pack or show choice.
 * The remember flag also changes MisMsgUrgency equality, and the contains checks here depend on
 * that. Lists are handed out as live references, with no copying or locking.
 */
package com.dortefen.mobile.imlib.model.message

import com.dortefen.mobile.base.common.utils.SpHelper
import com.dortefen.mobile.widget.utils.ListUtils

import java.util.ArrayList

import kotlin.jvm.JvmField

class UrgentStackData {
    private val TAG = UrgentStackData::class.java.simpleName
    /**
     * Packing sets this to true and showing sets it to false. It decides whether incoming data
     * that is not remembered lands packed or shown. It starts as true.
     */
    private var isPackUpThenRequestNetHideMsgBox = true

    companion object {
        val instance: UrgentStackData = SingletonHolder.holder
    }

    /**
     * 是否要在本地记住包到底部的flag的item里面去,然后新数据来了不显示这个item
     * 如果是false,那么有了新数据是都直接显示到底部包里
     */
    @JvmField
    var remeberMsgInfosAndPackUpmsgInfosItems = false

    var misMsgBox: MisMsgBox = MisMsgBox()
        set(value) {
            // lastCreateTime is copied even when the incoming msgInfos is empty and nothing else
            // changes.
            field.lastCreateTime = value.lastCreateTime
            // An empty incoming msgInfos leaves the previous three lists as they were.
            if (ListUtils.isEmpty(value.msgInfos)) {
                return
            }
            //全部数据清空,然后加入最新的数据
            field.allMsg.clear()
            // Only value.msgInfos is used; the incoming allMsg and packUpmsgInfos are ignored.
            field.allMsg.addAll(value.msgInfos)
            //数据填入以后,开始判断没包起来的数据,分开处理
            field.msgInfos.clear()
            // Earlier packed items are kept, and contains matches on createTime and messageId. For
            // example, if A and B arrive and A is already packed, msgInfos becomes [B]. Packed
            // items missing from the new data stay in packUpmsgInfos.
            if (remeberMsgInfosAndPackUpmsgInfosItems) {
                //要在本地记住包到底部的flag的item里面去,防止在筛选的时候筛选到他
                for (misMsgUrgency in value.msgInfos) {
                    /**
                     * 如果包起来的列表里面包含这条消息,那跳过
                     */
                    if (field.packUpmsgInfos.contains(misMsgUrgency)) {
                    } else {
                        /**
                         * 所有的消息里面找不到在PackUpmsgInfos包起来的这一条消息,那么把这条消息放入到消息浮框里面
                         */
                        field.msgInfos.add(misMsgUrgency)
                    }
                }
            } else {
                // Without remembering, every incoming item goes to one side: A and B are all
                // packed if the last action was a pack, and all shown otherwise.
                field.packUpmsgInfos.clear()
                if (isPackUpThenRequestNetHideMsgBox) {
                    field.packUpmsgInfos.addAll(field.allMsg)
                } else {
                    field.msgInfos.addAll(field.allMsg)
                }
            }
        }

    /**
     * 判断列表是否有同样ID的消息,如果有就移除这个数据
     */
    private fun ifIdSameRemoveElement(arrayList: ArrayList<MisMsgUrgency>, message: MisMsgUrgency) {
        val iterator = arrayList.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            try {
                if (next.msgInfo?.messageId == message.msgInfo?.messageId) {
                    iterator.remove()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Inserts at the front of allMsg only; the packed and shown lists are unchanged, and
     * lastCreateTime follows this item even if it is older.
     */
    fun addOneUrgentIntoAllList(misMsgUrgency: MisMsgUrgency) {
        misMsgBox.lastCreateTime = misMsgUrgency.createTime
        misMsgBox.allMsg.add(0, misMsgUrgency)

    }

    /**
     * Counts the packed-up items, not all messages.
     */
    val floatUrgentMsgNum: Int
        get() {
            printaaa("getFloatUrgentMsgNum")
            return misMsgBox.packUpmsgInfos.size
        }

    fun allListIsEmpty(): Boolean = misMsgBox.allListIsEmpty()

    fun msgInfosIsEmpty(): Boolean {
        return misMsgBox.msgInfosIsEmpty()
    }

    fun clearAllData() {
        misMsgBox.clearAllData()
    }

    /**
     * 把加急消息包到底部
     */
    fun packUpOneMessage(misMsgUrgency: MisMsgUrgency) {
        // The pack choice is stored both in memory and through SpHelper. The item is not taken out
        // of msgInfos, so it can be in both lists. Duplicates are rejected only when the remember
        // flag is on.
        isPackUpThenRequestNetHideMsgBox = true
        SpHelper.getInstance().put("IS_PACK_UP_URGENT_MESSAGE", true, false)
        if (remeberMsgInfosAndPackUpmsgInfosItems) {
            if (!misMsgBox.packUpmsgInfos.contains(misMsgUrgency)) {
                misMsgBox.packUpmsgInfos.add(misMsgUrgency)
            }
        } else {
            misMsgBox.packUpmsgInfos.add(misMsgUrgency)
        }
        printaaa("packUpOneMessage")
    }

    /**
     * 把全部留言包到底部
     */
    fun packUpAllBoxMessage() {
        // Afterwards the packed list equals allMsg and the shown list is empty, so isAllPackUp
        // returns true.
        isPackUpThenRequestNetHideMsgBox = true
        SpHelper.getInstance().put("IS_PACK_UP_URGENT_MESSAGE", true, false)
        misMsgBox.let {
            it.packUpmsgInfos.clear()
            it.msgInfos.clear()
            it.allMsg.let {
                misMsgBox.packUpmsgInfos.addAll(it)
            }
        }
        printaaa("packUpAllBoxMessage")
    }

    /**
     * 把全部留言从到底部显示出来
     */
    fun showAllBoxMessageAndClearPackList(): ArrayList<MisMsgUrgency> {
        // The stored SpHelper value is not changed here. The returned list is the box's own
        // msgInfos, so any changes the caller makes also change the box.
        isPackUpThenRequestNetHideMsgBox = false
        misMsgBox.packUpmsgInfos.clear()
        misMsgBox.msgInfos.clear()
        misMsgBox.allMsg.also {
            misMsgBox.msgInfos.addAll(it)
        }
        printaaa("showAllBoxMessage")
        return misMsgBox.msgInfos
    }

    /**
     * 阅读后，移除id相同对象的消息
     *
     * @param message id相同对象的消息
     */
    fun whenReadremoveCurrentMsgIdBoxInAllList(message: MisMsgUrgency) {
        if (misMsgBox == null) {
            return
        }
        // The message is removed by id from all three lists.
        ifIdSameRemoveElement(misMsgBox.msgInfos, message)
        ifIdSameRemoveElement(misMsgBox.packUpmsgInfos, message)
        ifIdSameRemoveElement(misMsgBox.allMsg, message)
        printaaa("whenReadremoveCurrentMsgIdBoxInAllList")
    }

    // 调试输出钩子，当前为空实现
    private fun printaaa(tag: String) {
    }

    /**
     * Holds the single instance that every caller gets through instance.
     */
    private object SingletonHolder {
        val holder = UrgentStackData()
    }
}
