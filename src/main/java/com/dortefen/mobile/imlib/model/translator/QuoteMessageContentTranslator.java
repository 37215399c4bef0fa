/*
 * Builds quote data from messages: it turns a message into a MisQuoteContent that describes the
 * quoted body, sender and message id, and it turns a quote that holds an image back into a
 * receivable image IMessage. The quoted user's display name comes from the message itself, or from
 * IMUserHelper when the message's user has no username.
 */
package com.dortefen.mobile.imlib.model.translator;

import android.text.TextUtils;

import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageImageBody;
import com.dortefen.mobile.imlib.model.message.MisQuoteContent;
import com.dortefen.mobile.imlib.model.message.base.IMessageBody;
import com.dortefen.mobile.imlib.model.message.base.IMessageBodyType;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;

public class QuoteMessageContentTranslator {
    public static MisQuoteContent tranlatorToQuoteContent(IMessage message){
        IMessageBody messageBody = message.getMessageBody();
        MisQuoteContent misQuoteContent = new MisQuoteContent();
        // The body object itself is stored, not a copy, along with its body type, sender id,
        // sender source and message id.
        misQuoteContent.setQuotedContent(messageBody);
        misQuoteContent.setQuotedContentType(messageBody.getBodyType());
        misQuoteContent.setQuotedUserId(message.getSenderUserId());
        misQuoteContent.setQuotedUserSource(message.getSenderSource());
        misQuoteContent.setQuoteMessageId(message.getMessageId());

        misQuoteContent.setQuoteMessageLoadState(2);
        // The original content is copied only when present, so an absent messageContent leaves the
        // quote's original content unset.
        if(message.messageContent != null){
            misQuoteContent.setOriginalQuoteContent(message.messageContent);
        }

        IMUser user = message.getUser();
        String userShowName = message.getUserName();
        // When the attached user has an empty username, the name is looked up by sender id through
        // IMUserHelper. If that lookup returns null, the message's own user name is kept.
        if(TextUtils.isEmpty(user.username)){
            IMUser user1 = IMUserHelper.getInstance().getIMUser(message.getSenderUserId());
            if(user1 != null){
                userShowName = user1.username;
            }
        }

        misQuoteContent.setQuotedUserShowName(userShowName);
        return misQuoteContent;
    }

    public static IMessage translatorToIMessage(MisQuoteContent misContent){
        // Only quotes whose quoted body is an IMessageImageBody are converted; a null quote or any
        // other body type gives null.
        if(misContent == null || !(misContent.getQuotedContent() instanceof IMessageImageBody)){
            return null;
        }

        IMessageImageBody messageBody = (IMessageImageBody) misContent.getQuotedContent();

        // An image without a remote URL also gives null, so every message returned has a remote
        // image to load.
        if(TextUtils.isEmpty(messageBody.getRemoteUrl())){
            return null;
        }

        IMessage message = new IMessage();
        message.setMessageBody(messageBody);
        // The rebuilt message is marked as received and typed as an image; no sender or message id
        // is copied from the quote.
        message.setMessageDirection(IMessage.IMessageDirection.RECEIVE);
        message.setMessageBodyType(IMessageBodyType.MESSAGE_IMAGE_TYPE);
        return message;
    }

}
