/*
 * Callback that DynamicCardHolder invokes when a dynamic card, or one of its buttons, calls an
 * endpoint, opens a page, jumps to a conversation or reports an unhandled action type.
 */
package com.dortefen.mobile.imkit.chat.callback

import com.dortefen.mobile.imlib.model.message.dynamic.IMessageDynamicCardBody

interface CardInteractListener {

    fun callAction(body: IMessageDynamicCardBody, callUrl: String?, callData: Map<String, String>?)

    fun jumpToConversation(appId: String?, data:  Map<String, String>?, cardMsg: String?)

    fun openAction(openUrl: String , topicId: IMessageDynamicCardBody,isNeedAuth : Boolean)

    /**
     * 未知的点击类型
     */
    fun unKnownActionType(appId: String?, actionType: String?)
}
