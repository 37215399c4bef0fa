/*
 * Applies status updates to a dynamic card. The action and text sections switch their default
 * state only to a state they already contain. Text replacement swaps fields in the list for the
 * current default state, matched by replace id. Every applied update copies the status timestamp
 * onto its section. replaceCardTextElements reads defaultState, so calling replaceCardTextConfig
 * first makes the replacement use the new state.
 */
package com.dortefen.mobile.imlib.util.dynamic

import android.text.TextUtils
import com.dortefen.mobile.imlib.model.message.dynamic.ActionField
import com.dortefen.mobile.imlib.model.message.dynamic.Card
import com.dortefen.mobile.imlib.model.message.dynamic.Section
import com.dortefen.mobile.imlib.model.message.dynamic.TextField
import com.dortefen.mobile.imlib.model.message.dynamic.statusreceive.CardStatusReceiveBean

/**
 * 关于卡片的通用配置方法
 */
object DynamicCardUtil {

    /**
     * 设置卡片按钮展示内容
     * @param card    待装载的数据
     * @param status  状态数据
     */
    fun replaceCardActionConfig(card: Card, status: CardStatusReceiveBean) {
        val actionSect: Section<ActionField>? = card.actionSect
        val actionBean = status.action
        // An unknown curState or a missing section leaves both defaultState and timestamp
        // unchanged.
        if (actionSect != null && actionBean != null && actionSect.isContainsState(actionBean.curState)) {
            actionSect.defaultState = actionBean.curState
            actionSect.timestamp = actionBean.timestamp
        }
    }

    /**
     * 设置卡片文本展示内容
     * @param card    待装载的数据
     * @param status  状态数据
     */
    fun replaceCardTextConfig(card: Card, status: CardStatusReceiveBean) {
        val textSect: Section<TextField>? = card.textSect
        val textBean = status.text
        if (textSect != null && textBean != null && textSect.isContainsState(textBean.curState)) {
            textSect.defaultState = textBean.curState
            textSect.timestamp = textBean.timestamp
        }
    }

    /**
     * 设置文本内容替换信息
     * @param card    待装载的数据
     * @param status  状态数据
     */
    fun replaceCardTextElements(card: Card, status: CardStatusReceiveBean) {
        val textSect: Section<TextField>? = card.textSect
        val textReplaceBean = status.textReplace
        if (textSect != null && textReplaceBean != null) {
            val texts = textSect.mutableElems
            val defTextState = textSect.defaultState
            // Starts empty, so the loop below is skipped when there are no elements or no default
            // state.
            var texfList: ArrayList<TextField>? = ArrayList()
            if (texts != null && texts.isNotEmpty() && !TextUtils.isEmpty(defTextState)) {
                // The lookup is null when the map has no entry for this state, which also skips
                // replacement.
                texfList = texts[defTextState]
            }
            val changedElems: Map<String, TextField>? = textReplaceBean.replacedElems
            if (changedElems != null && changedElems.isNotEmpty() && texfList != null && texfList.isNotEmpty()) {
                // Walks every index once and writes replacements into the list taken from the
                // section's elements.
                var ei = texfList.size - 1
                var i = 0
                while (i <= ei) {
                    val tf = texfList[i]
                    // Example: a field with replace id "t1" and changedElems {"t1": X} makes that
                    // slot X. Ids missing from the map keep their original field.
                    if (changedElems.containsKey(tf.getReplaceTextId())) {
                        val ot = changedElems[tf.getReplaceTextId()]
                        // A key mapped to null leaves the slot untouched.
                        if (ot != null) {
                            texfList[i] = ot
                        }
                    }
                    i++
                }
                // Set whenever both the map and the list are non-empty, even if no id matched.
                textSect.timestamp = textReplaceBean.timestamp
            }
        }
    }
}
