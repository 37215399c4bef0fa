package com.dortefen.mobile.imkit.chat.dynamiccard

import com.dortefen.mobile.base.common.callback.IRequestUICallBack
import com.dortefen.mobile.lib.net.ParamsArrayList

/**
 * Description: 卡片
 */
interface ICardRequest {
    /**
     * 批量查询卡片状态
     */
    fun cardGetBatchStatus(
        key: String?,
        urlParams: ParamsArrayList?,
        bodyParams: ParamsArrayList?,
        callback: IRequestUICallBack?
    )

    /**
     * 卡片内部交互
     */
    fun cardInteract(
        urlParams: ParamsArrayList?,
        bodyParams: ParamsArrayList?,
        callback: IRequestUICallBack?
    )

    /**
     * 卡片分享
     */
    fun cardShare(
        urlParams: ParamsArrayList?,
        bodyParams: ParamsArrayList?,
        callback: IRequestUICallBack?
    )

    /**
     * 授权跳转IM会话
     */
    fun authCardJumpToConversation(
        urlParams: ParamsArrayList?,
        bodyParams: ParamsArrayList?,
        callback: IRequestUICallBack?
    )

    /**
     * 授权打开外部App页面
     */
    fun authCardOpenPage(
        urlParams: ParamsArrayList?,
        bodyParams: ParamsArrayList?,
        callback: IRequestUICallBack?
    )

    /**
     * 未知动作类型上报
     */
    fun unknownActionType(
        urlParams: ParamsArrayList?,
        bodyParams: ParamsArrayList?,
        callback: IRequestUICallBack?
    )
}
