/*
 * Maps the single text field of a group notice between IMessageGroupNoticeBody and
 * MessageGroupNoticeContent; both directions return a fresh object even for null input.
 */
package com.dortefen.mobile.imlib.model.message.translator;

import com.dortefen.mobile.imlib.model.message.IMessageGroupNoticeBody;
import com.dortefen.mobile.imlib.model.message.customize.MessageGroupNoticeContent;

public class GroupNoticeTranslator implements Translate<IMessageGroupNoticeBody, MessageGroupNoticeContent> {

    @Override
    public MessageGroupNoticeContent bodyToContent(IMessageGroupNoticeBody body) {
        MessageGroupNoticeContent content = new MessageGroupNoticeContent();
        if (body != null) {
            content.content = body.getContent();
        }
        return content;
    }

    @Override
    public IMessageGroupNoticeBody contentToBody(MessageGroupNoticeContent content) {
        IMessageGroupNoticeBody body = new IMessageGroupNoticeBody();
        // content.content is turned into a plain String with toString; a null content or null text
        // leaves the body's text unset.
        if (content != null && content.content != null) {
            body.setContent(content.content.toString());
        }
        return body;
    }
}
