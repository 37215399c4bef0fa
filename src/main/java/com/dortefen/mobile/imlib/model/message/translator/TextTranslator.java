/*
 * Converts text messages between the body and TextMsgContent, carrying the message text and, when
 * present, the quoted message through the shared QuoteTranslator; null input gives an empty
 * object.
 */
package com.dortefen.mobile.imlib.model.message.translator;

import com.dortefen.mobile.imlib.model.message.IMessageTextBody;
import com.dortefen.mobile.imlib.model.message.MisQuoteContent;
import com.dortefen.wchat.lib.msg.content.ImQuoteContent;
import com.dortefen.wchat.lib.msg.content.TextMsgContent;

class TextTranslator implements Translate<IMessageTextBody, TextMsgContent> {

    /**
     * One static translator serves every TextTranslator instance.
     */
    private static QuoteTranslator mQuoteTranslator = new QuoteTranslator();

    @Override
    public TextMsgContent bodyToContent(IMessageTextBody body) {
        TextMsgContent content = new TextMsgContent();
        if (body != null){
            content.mMsg = body.getContent();
            // A missing quote leaves imQuoteContent unset.
            MisQuoteContent misQuoteContent = body.getMisQuoteContent();
            if (misQuoteContent != null){
                // 如果有引用信息
                content.imQuoteContent = mQuoteTranslator.bodyToContent(misQuoteContent);
            }
        }
        return content;
    }


    @Override
    public IMessageTextBody contentToBody(TextMsgContent content) {
        IMessageTextBody body = new IMessageTextBody();
        if (content != null){
            // When content is non-null, mMsg must be non-null too; toString turns it into the
            // plain String the body stores.
            String text = content.mMsg.toString();
            body.setContent(text);
            // The quote goes through the same translator, in the opposite direction.
            ImQuoteContent imQuoteContent = content.imQuoteContent;
            if (imQuoteContent != null){
                // 如果有引用内容
                MisQuoteContent misQuoteContent = mQuoteTranslator.contentToBody(imQuoteContent);
                body.setMisQuoteContent(misQuoteContent);
            }
        }

        return body;
    }

}
