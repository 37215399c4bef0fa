/*
 * Copies red-packet receipt fields between IMessageRedPacketReceiveBody and
 * MessageRedPacketReceiveContent: the packet id and the receiver's and sender's ids and names. A
 * null input gives a new empty object.
 */
package com.dortefen.mobile.imlib.model.message.translator;

import com.dortefen.mobile.imlib.model.message.IMessageRedPacketReceiveBody;
import com.dortefen.mobile.imlib.model.message.customize.MessageRedPacketReceiveContent;

class RedPacketReceiveTranslator implements Translate<IMessageRedPacketReceiveBody, MessageRedPacketReceiveContent> {

    @Override
    public MessageRedPacketReceiveContent bodyToContent(IMessageRedPacketReceiveBody body) {
        MessageRedPacketReceiveContent content = new MessageRedPacketReceiveContent();
        if (body == null) return content;

        // The names differ on each side, for example redpackId to getRedpacketId and
        // redpackReceiverId to getReceiverId. A new field has to be mapped by hand in both
        // methods.
        content.redpackId = body.getRedpacketId();
        content.redpackReceiverId = body.getReceiverId();
        content.redpackReceiverName = body.getReceiverName();
        content.redpackSenderId = body.getSenderId();
        content.redpackSenderName = body.getSenderName();
        return content;
    }

    @Override
    public IMessageRedPacketReceiveBody contentToBody(MessageRedPacketReceiveContent content) {
        IMessageRedPacketReceiveBody body = new IMessageRedPacketReceiveBody();
        if (content == null) return body;

        body.setRedpacketId(content.redpackId);
        body.setReceiverId(content.redpackReceiverId);
        body.setReceiverName(content.redpackReceiverName);
        body.setSenderId(content.redpackSenderId);
        body.setSenderName(content.redpackSenderName);
        return body;
    }
}
