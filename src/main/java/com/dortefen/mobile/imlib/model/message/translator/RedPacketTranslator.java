/*
 * Copies red-packet fields one to one between the app-side body and the customized message
 * content, in both directions; a null input yields a fresh empty object rather than null.
 */
package com.dortefen.mobile.imlib.model.message.translator;

import com.dortefen.mobile.imlib.model.message.IMessageRedPacketBody;
import com.dortefen.mobile.imlib.model.message.customize.MessageRedPacketContent;

class RedPacketTranslator implements Translate<IMessageRedPacketBody, MessageRedPacketContent> {
    @Override
    public MessageRedPacketContent bodyToContent(IMessageRedPacketBody body) {
        MessageRedPacketContent content = new MessageRedPacketContent();
        if(body == null){
            return content;
        }
        // Type and id are copied unchanged, with no validation here.
        content.redpackType = body.getRedpackType();
        content.redpackId = body.getRedPacketId();
        // The blessing text travels in the content's message field.
        content.message = body.getBlessing();
        content.check = body.isChecked();

        return content;
    }

    @Override
    public IMessageRedPacketBody contentToBody(MessageRedPacketContent content) {
        IMessageRedPacketBody body = new IMessageRedPacketBody();
        if(content == null){
            return body;
        }

        body.setRedpackType(content.redpackType);
        body.setRedPacketId(content.redpackId);
        body.setBlessing(content.message);
        body.setChecked(content.check);
        return body;
    }
}
