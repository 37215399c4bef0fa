/*
 * Serves as the single entry point for card network calls, implementing ICardRequest with one
 * method per operation. Each method wraps a task in a MyRequestRunnable labelled with that
 * operation's ID and tag, and passes it to the inherited execute under the tag. When the runnable
 * runs, it builds a new task object with the caller's callback and starts it, so calls share no
 * task instance or response state. Apart from the batch status call, every request of one kind
 * gets the same fixed ID.
 */
package com.dortefen.mobile.imkit.chat.dynamiccard

import com.dortefen.mobile.base.app.request.BaseRequestCenter
import com.dortefen.mobile.base.common.callback.IRequestUICallBack
import com.dortefen.mobile.lib.net.MyRequestRunnable
import com.dortefen.mobile.lib.net.ParamsArrayList

object CardCenter : BaseRequestCenter(), ICardRequest {
    /**
     * IDs and tags come in pairs, one pair per ICardRequest method; the batch status ID is only a
     * prefix, which the key completes.
     */
    const val ID_CARD_BATCH_STATUS = "id_card_batch_status"
    const val TAG_CARD_BATCH_STATUS = "tag_card_batch_status"
    const val ID_CARD_INTERACT = "id_card_interact"
    const val TAG_CARD_INTERACT = "tag_card_interact"
    const val ID_CARD_SHARE = "id_card_share"
    const val TAG_CARD_SHARE = "tag_card_share"
    const val ID_AUTH_JUMP_CONVERSATION = "id_auth_jump_conversation"
    const val TAG_AUTH_JUMP_CONVERSATION = "tag_auth_jump_conversation"
    const val ID_AUTH_OPEN_PAGE = "id_auth_open_page"
    const val TAG_AUTH_OPEN_PAGE = "tag_auth_open_page"
    const val ID_UNKNOWN_ACTION_TYPE = "id_unknown_action_type"
    const val TAG_UNKNOWN_ACTION_TYPE = "tag_unknown_action_type"
    /**
     * The key is appended to the request ID, so key "12" yields "id_card_batch_status12", and a
     * null key yields "id_card_batch_statusnull" by Kotlin string concatenation.
     */
    override fun cardGetBatchStatus(
        key: String?,
        urlParams: ParamsArrayList?,
        bodyParams: ParamsArrayList?,
        callback: IRequestUICallBack?
    ) {
        execute(
            TAG_CARD_BATCH_STATUS,
            object : MyRequestRunnable(
                ID_CARD_BATCH_STATUS + key, TAG_CARD_BATCH_STATUS,
                urlParams, bodyParams, callback
            ) {
                // requestID and tag here are the runnable's own members, built from the ID and tag
                // given above; this requestID is the one the task later hands to reportSuccess or
                // reportFail.
                override fun run() {
                    CardBatchStatusTask(callback).execute(
                        requestID, tag, urlParams,
                        bodyParams
                    )
                }
            })
    }

    /**
     * Every share request uses the same fixed ID, unlike the batch status call.
     */
    override fun cardShare(
        urlParams: ParamsArrayList?,
        bodyParams: ParamsArrayList?,
        callback: IRequestUICallBack?
    ) {
        execute(
            TAG_CARD_SHARE,
            object : MyRequestRunnable(
                ID_CARD_SHARE, TAG_CARD_SHARE, urlParams, bodyParams, callback
            ) {
                override fun run() {
                    CardShareTask(callback).execute(
                        requestID, tag, urlParams,
                        bodyParams
                    )
                }
            })
    }

    override fun authCardJumpToConversation(
        urlParams: ParamsArrayList?,
        bodyParams: ParamsArrayList?,
        callback: IRequestUICallBack?
    ) {
        execute(
            TAG_AUTH_JUMP_CONVERSATION,
            object : MyRequestRunnable(
                ID_AUTH_JUMP_CONVERSATION, TAG_AUTH_JUMP_CONVERSATION, urlParams,
                bodyParams, callback
            ) {
                override fun run() {
                    AuthCardJumpToConversation(callback).execute(
                        requestID, tag, urlParams,
                        bodyParams
                    )
                }
            })
    }

    override fun authCardOpenPage(
        urlParams: ParamsArrayList?,
        bodyParams: ParamsArrayList?,
        callback: IRequestUICallBack?
    ) {
        execute(
            TAG_AUTH_OPEN_PAGE,
            object : MyRequestRunnable(
                ID_AUTH_OPEN_PAGE, TAG_AUTH_OPEN_PAGE, urlParams, bodyParams, callback
            ) {
                override fun run() {
                    AuthCardOpenPage(callback).execute(requestID, tag, urlParams, bodyParams)
                }
            })
    }

    override fun unknownActionType(
        urlParams: ParamsArrayList?,
        bodyParams: ParamsArrayList?,
        callback: IRequestUICallBack?
    ) {
        execute(
            TAG_UNKNOWN_ACTION_TYPE,
            object : MyRequestRunnable(
                ID_UNKNOWN_ACTION_TYPE, TAG_UNKNOWN_ACTION_TYPE, urlParams, bodyParams, callback
            ) {
                override fun run() {
                    // The unknown-action report goes through the same path, and its reply reaches
                    // the callback as a raw JSON object.
                    UnknownActionType(callback).execute(requestID, tag, urlParams, bodyParams)
                }
            })
    }

    override fun cardInteract(
        urlParams: ParamsArrayList?,
        bodyParams: ParamsArrayList?,
        callback: IRequestUICallBack?
    ) {
        execute(
            TAG_CARD_INTERACT,
            object : MyRequestRunnable(
                ID_CARD_INTERACT, TAG_CARD_INTERACT, urlParams, bodyParams, callback
            ) {
                override fun run() {
                    // Whether the reply parses as a CardStatusReceiveBean is decided inside
                    // CardInteractTask, not here.
                    CardInteractTask(callback).execute(requestID, tag, urlParams, bodyParams)
                }
            })
    }
}
