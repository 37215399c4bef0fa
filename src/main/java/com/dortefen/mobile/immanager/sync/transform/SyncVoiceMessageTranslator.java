/*
 * Turns a voice IMessage into a SyncVoiceMessage. The body's length becomes the duration, its file
 * path the url, and its base64 data is copied as is.
 */
package com.dortefen.mobile.immanager.sync.transform;

import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageVoiceBody;
import com.dortefen.mobile.immanager.sync.bean.SyncVoiceMessage;

public class SyncVoiceMessageTranslator implements SyncTranslate {
    @Override
    public SyncVoiceMessage translate(IMessage message) {

        SyncVoiceMessage voiceBody = new SyncVoiceMessage(message);
        // The voice body is read without a null check, so the message must carry one.
        IMessageVoiceBody body = (IMessageVoiceBody) message.getMessageBody();
        voiceBody.setDuration(body.getLength());
        voiceBody.setUrl(body.getFilePath());
        voiceBody.setBase64(body.getBase64());


        return voiceBody;
    }
}
