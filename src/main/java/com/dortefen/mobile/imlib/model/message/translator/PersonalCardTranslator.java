/*
 * Copies a contact card's user id, name, avatar and phone between IMessageCardBody and
 * MessageCardContent.
 */
package com.dortefen.mobile.imlib.model.message.translator;

import com.dortefen.mobile.imlib.model.message.IMessageCardBody;
import com.dortefen.mobile.imlib.model.message.customize.MessageCardContent;

class PersonalCardTranslator implements Translate<IMessageCardBody, MessageCardContent> {

    @Override
    public MessageCardContent bodyToContent(IMessageCardBody body) {
        MessageCardContent content = new MessageCardContent();
        // This direction has no null guard, so body must be non-null.
        content.userId = body.getUserId();
        content.name = body.getName();
        content.avatar = body.getAvatar();
        content.phone = body.getPhone();
        return content;
    }

    @Override
    public IMessageCardBody contentToBody(MessageCardContent content) {
        IMessageCardBody body = new IMessageCardBody();
        // A null content gives an empty card body.
        if (content == null) return body;

        body.setUserId(content.userId);
        body.setAvatar(content.avatar);
        body.setName(content.name);
        body.setPhone(content.phone);
        return body;
    }
}
