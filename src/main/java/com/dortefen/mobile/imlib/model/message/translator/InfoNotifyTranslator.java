/*
 * Produces an empty IMessageInfoNotifyBody for any group notification, including null, without
 * reading any field; the outgoing direction returns null.
 */
package com.dortefen.mobile.imlib.model.message.translator;

import com.dortefen.mobile.imlib.model.message.IMessageInfoNotifyBody;
import com.dortefen.wchat.lib.msg.content.GroupNotificationMsgContent;

class InfoNotifyTranslator implements Translate<IMessageInfoNotifyBody, GroupNotificationMsgContent> {

    @Override
    public IMessageInfoNotifyBody contentToBody(GroupNotificationMsgContent content) {
        return new IMessageInfoNotifyBody();
    }

    @Override
    public GroupNotificationMsgContent bodyToContent(IMessageInfoNotifyBody body) {
        return null;
    }
}
