/*
 * Turns a text IMessage into a SyncTextMessage whose msg is the body's content.
 */
package com.dortefen.mobile.immanager.sync.transform;

import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageTextBody;
import com.dortefen.mobile.immanager.sync.bean.SyncTextMessage;

public class SyncTextMessageTranslator implements SyncTranslate {
    @Override
    public SyncTextMessage translate(IMessage iMessage) {
        SyncTextMessage textMessage = new SyncTextMessage(iMessage);
        // The body is read without a null check, so the message must carry a text body.
        IMessageTextBody body = (IMessageTextBody) iMessage.getMessageBody();
        textMessage.setText(body.getContent());
        return textMessage;
    }
}
