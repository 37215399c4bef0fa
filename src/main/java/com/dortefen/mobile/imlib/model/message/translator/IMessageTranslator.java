/*
 * Static entry point that hands every body/content conversion to one shared BodyTranslateFactory.
 * For incoming content it also attaches the sender as an IMUser.
 */
package com.dortefen.mobile.imlib.model.message.translator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortefen.mobile.imlib.model.message.base.IMessageBody;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.wchat.lib.msg.Message;
import com.dortefen.wchat.lib.msg.MessageContent;
import com.dortefen.wchat.lib.user.Pair;

public class IMessageTranslator {

    private static final BodyTranslateFactory factory = new BodyTranslateFactory();

    /**
     * When content.message has a sender, that sender's id replaces senderId and its source is
     * copied too. Otherwise the user carries only senderId, which may be null.
     */
    private static IMUser toIMUser(MessageContent content, @Nullable String senderId) {
        IMUser user = new IMUser();
        user.id = senderId;
        if (content == null) return user;
        Message message = content.message;
        if (message != null) {
            Pair sender = message.mSender;
            if (sender != null) {
                user.id = sender.id;
                user.source = sender.source;
            }
        }
        return user;
    }

    public static IMessageBody toMyMessageBody(@Nullable MessageContent content, @NonNull String sessionID, @Nullable String senderId) {
        // The factory can return null; in that case null is returned and no user is attached.
        IMessageBody body = factory.toMyMessageBody(content, sessionID);
        if (body != null)
            body.setImUser(toIMUser(content, senderId));
        return body;
    }

    public static MessageContent toWchatContent(@Nullable IMessageBody body) {
        return factory.toWchatContent(body);
    }

    public static MessageContent toWchatForwardContent(@Nullable IMessageBody body) {
        return factory.toWchatForwardContent(body);
    }

}
