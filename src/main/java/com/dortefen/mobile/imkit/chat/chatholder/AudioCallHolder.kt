/*
 * Shows an audio or video call record in a chat row and starts a new call when the bubble is
 * tapped. setData sets the icon and picks sender or receiver wording from the body's finalState
 * and callType, then attaches the click and long-click handlers. A tap is ignored in select mode,
 * or when there is no message or current conversation. Otherwise the receiver side first marks an
 * unheard record as played. Both sides then start an RTC call of the same type through
 * IMClient.chatAdapter.
 */
package com.dortefen.mobile.imkit.chat.chatholder

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.dortefen.mobile.imkit.R
import com.dortefen.mobile.imkit.conversation.ConManager
import com.dortefen.mobile.imlib.model.message.IMessage
import com.dortefen.mobile.imlib.model.message.IMessageAudioCallBody
import com.dortefen.mobile.immanager.IMClient
import com.dortefen.wchat.lib.utils.StringUtil

class AudioCallHolder constructor(itemView: View, private val isSender: Boolean) : ItemHolder<IMessageAudioCallBody>(itemView) {

    private var mContent: RelativeLayout? = itemView.findViewById(R.id.rl_talk_item_call)
    private var mCallContent: TextView? = itemView.findViewById(R.id.tv_msg_call)
    private var mCallPic: ImageView? = itemView.findViewById(R.id.iv_call)
    private var messageBody: IMessageAudioCallBody? = null

    // 消息未收听状态
    private var MSG_NOT_PLAYED = 0

    // 消息已收听状态
    private val MSG_PLAYED = 1

    /**
     * Uses the body captured when the row was bound, and reads the target and source ids from the
     * holder's current message.
     */
    private fun onMsgClick(messageBody: IMessageAudioCallBody) {

        // In multi-select mode a tap belongs to selection, so no call is started.
        if (chatListBaseAdapter?.isSelectMode == true) {
            return
        }

        if (message == null) {
            return
        }

        // Without an open conversation nothing happens; its fromUser supplies the portrait and
        // name passed to the call, with null values sent as empty strings.
        val currentConversation = ConManager.getInstance().currentConversation ?: return

        // 获取用户信息
        val fromUser = currentConversation.fromUser

        // The sender calls the message's targetId with targetSource, while the receiver calls the
        // conversation's fromUser id with the message's senderSource. callType 1 starts audio, 2
        // starts video, and any other type starts nothing.
        if (isSender) {
            when (messageBody.callType) {
                1 -> IMClient.chatAdapter.startAudioRtcCall(message.targetId, message.targetSource, fromUser.portraituri ?: "", fromUser.username ?: "")
                2 -> IMClient.chatAdapter.startVideoRtcCall(message.targetId, message.targetSource, fromUser.portraituri ?: "", fromUser.username ?: "")
                else -> {
                }
            }

        } else {

            // Only a received record whose receivedStatus exists and is not yet listened is
            // updated, sent as a batch holding this single message id.
            if (null != message.receivedStatus && !message.receivedStatus.isListened) {
                IMClient.chatAdapter.updateMessagePlayStatusBatch(message.targetId, message.targetSource, longArrayOf(message.messageId), MSG_PLAYED, true, null)
            }

            when (messageBody.callType) {
                1 -> IMClient.chatAdapter.startAudioRtcCall(fromUser.id, message.senderSource, fromUser.portraituri ?: "", fromUser.username ?: "")
                2 -> IMClient.chatAdapter.startVideoRtcCall(fromUser.id, message.senderSource, fromUser.portraituri ?: "", fromUser.username ?: "")
                else -> {
                }
            }
        }
    }

    /**
     * Every callType except 2 gets the audio icon, so types 3 and 4 also show it.
     */
    private fun setCallTypePic(messageBody: IMessageAudioCallBody) {

        when (messageBody.callType) {
            1 -> mCallPic?.setImageResource(R.drawable.bg_chat_talk_item_audio_call)
            2 -> mCallPic?.setImageResource(R.drawable.bg_chat_talk_item_video_call)
            else -> mCallPic?.setImageResource(R.drawable.bg_chat_talk_item_audio_call)
        }
    }

    /**
     * Only types 1 and 2 have a default label; for other types the text is not set here.
     */
    private fun setDefaultContent(messageBody: IMessageAudioCallBody) {
        when (messageBody.callType) {
            1 -> mCallContent?.setText(R.string.rtc_audio_call)
            2 -> mCallContent?.setText(R.string.rtc_video_call)
            else -> {
            }
        }
    }

    private fun setReceiverData(messageBody: IMessageAudioCallBody) {
        setCallTypePic(messageBody)
        // Receiver wording: -1 uses the default label, 0 finalState_other_cancel, 1
        // finalState_self_refuse, 2 finalState_no_answer, 5 busy, 6 fail, and 3 and 10 insert
        // durationInSeconds formatted by StringUtil.secondsToClockTime; other states leave the
        // text untouched.
        when (messageBody.finalState) {
            -1 -> {
                setDefaultContent(messageBody)
            }
            0 -> {
                mCallContent?.setText(R.string.finalState_other_cancel)
            }
            1 -> {
                mCallContent?.setText(R.string.finalState_self_refuse)
            }
            5 -> {
                mCallContent?.setText(R.string.finalState_other_busy)
            }
            6 -> {
                mCallContent?.setText(R.string.finalState_other_fail)
            }
            2 -> {
                mCallContent?.setText(R.string.finalState_no_answer)
            }
            3 -> {
                mCallContent?.setText(mCallContent?.context?.getString(R.string.finalState_self_chat_time, StringUtil.secondsToClockTime(messageBody.durationInSeconds)))
            }
            10 -> {
                mCallContent?.setText(mCallContent?.context?.getString(R.string.finalState_interrupt_chat_time, StringUtil.secondsToClockTime(messageBody.durationInSeconds)))
            }
        }
    }

    private fun setSenderData(messageBody: IMessageAudioCallBody) {
        setCallTypePic(messageBody)
        // Sender wording mirrors the receiver's, but with cancel and refuse swapped (0 is
        // self_cancel, 1 is other_refuse).
        when (messageBody.finalState) {
            -1 -> {
                setDefaultContent(messageBody)
            }
            0 -> {
                mCallContent?.setText(R.string.finalState_self_cancel)
            }
            1 -> {
                mCallContent?.setText(R.string.finalState_other_refuse)
            }
            5 -> {
                mCallContent?.setText(R.string.finalState_other_busy)
            }
            6 -> {
                mCallContent?.setText(R.string.finalState_other_fail)
            }
            2 -> {
                // Only for finalState 2 on the sender side do callTypes 3 and 4 get their own
                // no-answer text.
                when (messageBody.callType) {
                    3, 4 -> {
                        mCallContent?.setText(R.string.finalState_other_ip_call_no_answer)
                    }
                    else -> {
                        mCallContent?.setText(R.string.finalState_other_no_answer)
                    }
                }
            }
            3 -> {
                mCallContent?.setText(mCallContent?.context?.getString(R.string.finalState_self_chat_time, StringUtil.secondsToClockTime(messageBody.durationInSeconds)))
            }
            10 -> {
                mCallContent?.setText(mCallContent?.context?.getString(R.string.finalState_interrupt_chat_time, StringUtil.secondsToClockTime(messageBody.durationInSeconds)))
            }

        }
    }

    /**
     * Consumes the long press only on the call bubble and only when a chatLongClickListener is
     * set; otherwise it falls back to the base holder.
     */
    override fun onLongClick(v: View): Boolean {

        if (v.id == R.id.rl_talk_item_call) {
            if (null != chatLongClickListener) {
                chatLongClickListener!!.longClickMessage(message, v)
                return true
            }
        }
        return super.onLongClick(v)
    }

    override fun setData(messageBody: IMessageAudioCallBody) {
        hideReadStatus()
        this.messageBody = messageBody
        when (isSender) {
            true -> setSenderData(messageBody)
            false -> setReceiverData(messageBody)
        }

        // The lambda captures this bind's body, so a recycled holder always redials with the
        // latest data.
        mContent?.setOnClickListener { onMsgClick(messageBody) }
        mContent?.setOnLongClickListener(this)
    }

    /**
     * Returns false without acting, because taps are handled by the bubble's own click listener
     * set in setData.
     */
    override fun onMessageClick(message: IMessage<*>?): Boolean {

        return false
    }

}
