/*
 * Copies finalState, callType and durationInSeconds between IMessageAudioCallBody and
 * MessageAudioCallContent in both directions. A null input still returns a new object with default
 * values rather than null.
 */
package com.dortefen.mobile.imlib.model.message.translator

import com.dortefen.mobile.imlib.model.message.IMessageAudioCallBody
import com.dortefen.mobile.imlib.model.message.customize.MessageAudioCallContent

class AudioCallTranslator : Translate<IMessageAudioCallBody, MessageAudioCallContent> {
    override fun bodyToContent(body: IMessageAudioCallBody?): MessageAudioCallContent {
        val content = MessageAudioCallContent()
        // With a null body the content keeps its defaults, for example finalState -1 and callType
        // 0.
        body?.let {
            content.finalState = it.finalState
            content.callType = it.callType
            content.durationInSeconds = it.durationInSeconds
        }
        return content
    }

    override fun contentToBody(content: MessageAudioCallContent?): IMessageAudioCallBody {
        val body = IMessageAudioCallBody()
        content?.let {
            body.finalState = it.finalState
            body.callType = it.callType
            body.durationInSeconds = it.durationInSeconds
        }
        return body
    }

}
