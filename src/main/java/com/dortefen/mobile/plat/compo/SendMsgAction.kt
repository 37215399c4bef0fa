/*
 * Forwards one message through SendMessageHelper, choosing how to resend it from what the action
 * holds: a list of media file paths, an image body (downloaded first when it has a remote URL), a
 * group notice resent as plain text, quoted text resent as bare text, or the message itself. After
 * sending, it logs an analytics event based on the conversation type. Fields are set through the
 * constructors, and send() requires msg to be non-null. sendMultiForward instead hands a whole
 * list to sendForwardMessage.
 */
package com.dortefen.mobile.plat.compo

import android.content.Context
import android.widget.Toast
import com.dortefen.mobile.imageviewer.util.ImageViewerUtil
import com.dortefen.mobile.imageviewer.util.SaveImageCallback
import com.dortefen.mobile.imkit.chat.helper.SendMessageHelper
import com.dortefen.mobile.imlib.model.conversation.IConversationType
import com.dortefen.mobile.imlib.model.message.IMessage
import com.dortefen.mobile.imlib.model.message.IMessageGroupNoticeBody
import com.dortefen.mobile.imlib.model.message.IMessageImageBody
import com.dortefen.mobile.imlib.model.message.IMessageTextBody
import com.dortefen.mobile.imlib.model.message.base.IMessageBodyType
import com.dortefen.mobile.lib.analysis.AnalysisCenter

class SendMsgAction {

    /**
     * Defaults to false, so send() marks the message as forwarded unless a constructor sets this
     * flag.
     */
    var isMultiForward = false
    var msg: IMessage<*>? = null
    var targetMessage: IMessage<*>? = null
    var mediaFiles: ArrayList<String>? = null
    var context: Context? = null
    var smHelper: SendMessageHelper

    constructor(smHelper: SendMessageHelper) {
        this.smHelper = smHelper;
    }

    constructor(smHelper: SendMessageHelper, isMultiForward: Boolean) {
        this.smHelper = smHelper
        this.isMultiForward = isMultiForward;
    }

    constructor(msg: IMessage<*>?, smHelper: SendMessageHelper) {
        this.smHelper = smHelper
        this.msg = msg
    }

    /**
     * The group-notice branch of send() reads targetMessage, so it needs this constructor or a
     * later assignment.
     */
    constructor(msg: IMessage<*>?, smHelper: SendMessageHelper, mediaFiles: ArrayList<String>?,
                targetMessage: IMessage<*>?, context: Context?, isMultiForward: Boolean) {
        this.smHelper = smHelper
        this.msg = msg
        this.targetMessage = targetMessage;
        this.mediaFiles = mediaFiles
        this.context = context
        this.isMultiForward = isMultiForward;
    }

    private fun saveAndSend(imageBody: IMessageImageBody) {
        // With no remote URL, the local picFilePath is sent right away, and the full-size flag is
        // passed through unchanged.
        if (imageBody.remoteUrl == null) {
            smHelper.sendImageMessage(imageBody.picFilePath, imageBody.isFull)
            return
        }

        // The download is asynchronous, so send() returns before the image is sent. On failure, a
        // short toast is shown and nothing is sent.
        ImageViewerUtil.downloadImage(context, imageBody.remoteUrl, false, object : SaveImageCallback {
            override fun onSuccess(imagePath: String) {
                smHelper.sendImageMessage(imagePath, imageBody.isFull)
            }

            override fun onFail() {
                Toast.makeText(context, "转发失败", Toast.LENGTH_SHORT).show()
            }
        })
    }

    public fun send() {
        // Runs before any branch, so a null msg throws here. A single forward sets isForward to
        // true, and a multi-forward sets it to false.
        msg!!.isForward = !isMultiForward;
        // The mutable property is copied into a local val so the null check smart-casts.
        val mediaFiles = this.mediaFiles
        // When media files are present they take precedence, and msg's own body is not sent,
        // though msg still supplies the conversation type for analytics.
        if (mediaFiles != null) {
            this.smHelper.arrangeMediaFiles(context, mediaFiles, false)
        } else {
            if (msg!!.messageBodyType == IMessageBodyType.MESSAGE_IMAGE_TYPE) {
                saveAndSend(msg!!.getMessageBody() as IMessageImageBody)
            } else if (msg!!.messageBodyType == IMessageBodyType.MESSAGE_GROUP_NOTICE) {//转发时，将通知文本变成普通文本发送
                // The notice text comes from targetMessage, not msg, so targetMessage must be
                // non-null and hold a group notice body, or the cast or !! throws.
                val nmBody = targetMessage!!.messageBody as IMessageGroupNoticeBody
                this.smHelper.sendTextMessage(nmBody.content)
            } else if (msg!!.hasQuoteContent() && msg!!.messageBodyType == IMessageBodyType.MESSAGE_TEXT_TYPE) {//含有引用内容，转发时只发送文本内容
                // If the body is null, nothing is sent, but the analytics event below still fires.
                msg!!.getMessageBody()?.let {
                    this.smHelper.sendTextMessage((it as IMessageTextBody).content)
                }
            } else {
                this.smHelper.sendMessage(msg!!, null);
            }
        }
        // Runs whatever the send branch was and before any asynchronous image send finishes. Other
        // conversation types log nothing.
        if (msg!!.conversationType == IConversationType.PRIVATE) {
            AnalysisCenter.onEvent(context, "action_forward_single")
        } else if (msg!!.conversationType == IConversationType.GROUP) {
            AnalysisCenter.onEvent(context, "action_forward_group")
        }
    }

    public fun sendMultiForward(msgList: ArrayList<IMessage<*>>?) {
        // Throws if msgList is null. The empty string and null are passed as they are.
        this.smHelper.sendForwardMessage(msgList!!, "", null);
    }

}
