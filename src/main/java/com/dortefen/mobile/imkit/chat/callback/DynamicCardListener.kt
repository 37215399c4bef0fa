/*
 * Declares callbacks for dynamic card actions: opening a page, calling an endpoint, jumping to a
 * conversation, reporting unknown action types and updating many cards' status in one call. Its
 * data maps are mutable, and its open callback takes no card body.
 */
package com.dortefen.mobile.imkit.chat.callback

import com.dortefen.mobile.imlib.model.message.dynamic.IMessageDynamicCardBody

interface DynamicCardListener {

    /**
     * 卡片打开页面
     */
    fun cardOpenPage(openUrl: String , isNeedAuth : Boolean)

    /**
     * 卡片调用接口
     */
    fun cardInteract(body: IMessageDynamicCardBody, callUrl: String?, data: MutableMap<String, String>?)

    /**
     * 卡片跳转回话
     */
    fun cardJumpToConversation(appId: String?, data:  MutableMap<String, String>?, cardMsg: String?)


    /**
     * 未知的点击类型
     */
    fun unKnownActionType(appId: String?, actionType: String?)

    /**
     * 批量更新卡片状态
     */
    fun cardBatchStatus(cardList: ArrayList<IMessageDynamicCardBody>)
}
