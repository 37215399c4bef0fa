/*
 * Turns incoming wchat command content into a MessageWChatCommandBody that carries its name and
 * data. bodyToContent returns null, and BodyTranslateFactory passes that null on to its caller.
 */
package com.dortefen.mobile.imlib.model.message.translator;

import com.dortefen.mobile.imlib.model.message.IMessageCommandBody;
import com.dortefen.mobile.imlib.model.message.customize.MessageCommandContent;
import com.dortefen.mobile.imlib.model.message.customize.MessageWChatCommandBody;

class CmdTranslator implements Translate<IMessageCommandBody, MessageCommandContent>{
    @Override
    public IMessageCommandBody contentToBody(MessageCommandContent content) {
        // content must not be null; its fields are read with no check.
        IMessageCommandBody commandBody = new MessageWChatCommandBody();
        commandBody.setName(content.name);
        commandBody.setData(content.data);
        return commandBody;
    }

    @Override
    public MessageCommandContent bodyToContent(IMessageCommandBody body) {
        return null;
    }
}
