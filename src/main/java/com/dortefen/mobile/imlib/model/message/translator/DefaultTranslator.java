/*
 * Fallback for message types no other translator handles. Both directions ignore their input and
 * give a notice that the message is unknown and the app should be upgraded to view it: as text
 * content outbound, and as a system body inbound.
 */
package com.dortefen.mobile.imlib.model.message.translator;

import com.dortefen.mobile.imlib.model.message.IMessageSystemBody;
import com.dortefen.mobile.imlib.model.message.base.IMessageBody;
import com.dortefen.wchat.lib.msg.MessageContent;
import com.dortefen.wchat.lib.msg.content.TextMsgContent;

class DefaultTranslator implements Translate<IMessageBody, MessageContent> {

    @Override
    public MessageContent bodyToContent(IMessageBody body) {
        return new TextMsgContent("未知消息，请升级应用后查看");
    }

    @Override
    public IMessageBody contentToBody(MessageContent content) {
        IMessageSystemBody systemBody = new IMessageSystemBody();
        systemBody.setContent("未知消息，请升级应用后查看");
        return systemBody;
    }
}
