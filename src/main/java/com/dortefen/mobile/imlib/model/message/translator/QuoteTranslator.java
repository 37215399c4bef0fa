/*
 * Converts quote data both ways between MisQuoteContent and ImQuoteContent, using ModelTranslator
 * for the quoted message itself. contentToBody keeps the original quoted content alongside the
 * translated one. bodyToContent reuses that kept original instead of translating back, so a quote
 * that is read and then sent again carries the same content object.
 */
package com.dortefen.mobile.imlib.model.message.translator;

import com.dortefen.mobile.imlib.model.message.MisQuoteContent;
import com.dortefen.mobile.imlib.model.translator.ModelTranslator;
import com.dortefen.wchat.lib.msg.Message;
import com.dortefen.wchat.lib.msg.MessageContent;
import com.dortefen.wchat.lib.msg.content.ImQuoteContent;

public class QuoteTranslator {

    public ImQuoteContent bodyToContent(MisQuoteContent quoteContent) {
        ImQuoteContent imQuoteContent = new ImQuoteContent();
        // Whatever was stored as the original quote content must be a MessageContent, or this cast
        // throws.
        MessageContent originalQuoteContent = (MessageContent) quoteContent.getOriginalQuoteContent();
        if (originalQuoteContent == null) {
            // Only when no original was kept is the quoted body translated back into library
            // content.
            imQuoteContent.quotedMsgContent = ModelTranslator.MessageContent.translateToWChat(quoteContent.getQuotedContent());
        } else {
            imQuoteContent.quotedMsgContent = originalQuoteContent;
        }
        imQuoteContent.quoteShowType = quoteContent.getQuotedContentType();
        imQuoteContent.quotedUserId = quoteContent.getQuotedUserId();
        imQuoteContent.quotedUserShowName = quoteContent.getQuotedUserShowName();
        imQuoteContent.quotedUserSource = quoteContent.getQuotedUserSource();
        imQuoteContent.quoteMsgId = quoteContent.getQuoteMessageId();
        return imQuoteContent;
    }

    public MisQuoteContent contentToBody(ImQuoteContent quoteContent) {
        MisQuoteContent misQuoteContent = new MisQuoteContent();
        misQuoteContent.setQuotedContent(ModelTranslator.MessageContent.translate(quoteContent.quotedMsgContent));
        misQuoteContent.setQuotedContentType(quoteContent.quoteShowType);
        misQuoteContent.setQuotedUserId(quoteContent.quotedUserId);
        misQuoteContent.setQuotedUserShowName(quoteContent.quotedUserShowName);
        misQuoteContent.setQuotedUserSource(quoteContent.quotedUserSource);
        misQuoteContent.setOriginalQuoteContent(quoteContent.quotedMsgContent);
        // A null quotedMsgContent makes quoteMessage null, so the id then falls back to
        // quoteMsgId.
        Message quoteMessage = quoteContent.quotedMsgContent == null ? null : quoteContent.quotedMsgContent.message;
        // 优先使用被引用消息自身的 msgId
        if (quoteMessage != null) {
            misQuoteContent.setQuoteMessageId(quoteMessage.mMsgId);
        } else {
            misQuoteContent.setQuoteMessageId(quoteContent.quoteMsgId);
        }
        return misQuoteContent;
    }
}
