/*
 * Copies an interactive card's app id, type and card payload between IMessageDynamicCardBody and
 * MessageDynamicContent; FactoryProvider selects it for "MIS:cardInteractive".
 */
package com.dortefen.mobile.imlib.model.message.translator;

import com.dortefen.mobile.imlib.model.message.customize.MessageDynamicContent;
import com.dortefen.mobile.imlib.model.message.dynamic.IMessageDynamicCardBody;

public class DynamicCardTranslator implements Translate<IMessageDynamicCardBody, MessageDynamicContent> {
    @Override
    public MessageDynamicContent bodyToContent(IMessageDynamicCardBody body) {
        MessageDynamicContent content = new MessageDynamicContent();
        // Null input returns the empty content instead of null.
        if (body == null) {
            return content;
        }
        content.appId = body.getAppId();
        content.type = body.getType();
        content.card = body.getCard();
        return content;
    }

    @Override
    public IMessageDynamicCardBody contentToBody(MessageDynamicContent content) {
        IMessageDynamicCardBody body = new IMessageDynamicCardBody();

        // Likewise, a null content yields a body with nothing set.
        if(content == null){
            return body;
        }

        body.setAppId(content.appId);
        body.setType(content.type);
        body.setCard(content.card);

        return body;
    }
}
