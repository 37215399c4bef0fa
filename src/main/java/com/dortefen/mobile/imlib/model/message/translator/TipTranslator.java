/*
 * Turns tip message content into a system body whose text is the tip text, if any.
 */
package com.dortefen.mobile.imlib.model.message.translator;

import com.dortefen.mobile.imlib.model.message.IMessageSystemBody;
import com.dortefen.wchat.lib.msg.content.TipMsgContent;

class TipTranslator implements Translate<IMessageSystemBody, TipMsgContent> {
    @Override
    public IMessageSystemBody contentToBody(TipMsgContent content) {
        IMessageSystemBody body = new IMessageSystemBody();
        // content must be non-null; a null mText leaves the body's text unset instead of storing a
        // "null" string.
        if(content.mText != null){
            body.setContent(content.mText.toString());
        }
        return body;
    }

    @Override
    public TipMsgContent bodyToContent(IMessageSystemBody body) {
        return null;
    }
}
