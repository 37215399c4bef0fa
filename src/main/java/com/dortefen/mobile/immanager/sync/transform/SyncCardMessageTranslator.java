/*
 * Builds a SyncCardMessage from a card IMessage by copying user id, name, avatar and phone from
 * its body.
 */
package com.dortefen.mobile.immanager.sync.transform;

import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageCardBody;
import com.dortefen.mobile.immanager.sync.bean.SyncCardMessage;
import com.dortefen.mobile.immanager.sync.bean.SyncMessage;

public class SyncCardMessageTranslator implements SyncTranslate {
    @Override
    public SyncMessage translate(IMessage message) {

        SyncCardMessage syncCardMessage = new SyncCardMessage(message);
        // The body is cast and read without a null check, so the message must carry a card body.
        // SyncMessageTranslator sends only body type 80 here.
        IMessageCardBody cardBody = (IMessageCardBody) message.getMessageBody();
        syncCardMessage.userId = cardBody.getUserId();
        syncCardMessage.name = cardBody.getName();
        syncCardMessage.avatar = cardBody.getAvatar();
        syncCardMessage.phone = cardBody.getPhone();
        return syncCardMessage;
    }
}
