/*
 * Copies the sender's user name and send time between a shake body and its content object, in both
 * directions.
 */
package com.dortefen.mobile.imlib.model.message.translator;

import com.dortefen.mobile.imlib.model.message.IMessageShakeBody;
import com.dortefen.mobile.imlib.model.message.customize.MessageShakeContent;

class ShakeTranslator  implements Translate<IMessageShakeBody, MessageShakeContent> {
    @Override
    public MessageShakeContent bodyToContent(IMessageShakeBody body) {
        MessageShakeContent content = new MessageShakeContent();
        // There is no null guard: body must be non-null, or this line throws NullPointerException.
        content.userName = body.getUserName();
        content.sendTime = body.getSendTime();
        return content;
    }


    @Override
    public IMessageShakeBody contentToBody(MessageShakeContent content) {
        IMessageShakeBody body = new IMessageShakeBody();
        // Likewise, content must be non-null here.
        body.setUserName(content.userName);
        body.setSendTime(content.sendTime);
        return body;
    }
}
