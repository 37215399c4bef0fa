package com.dortefen.mobile.imlib.model.message.translator;

import androidx.annotation.Nullable;

import com.dortefen.mobile.imlib.model.message.base.IMessageBody;
import com.dortefen.wchat.lib.msg.MessageContent;

/**
 * Finds a translator by message type in a shared FactoryProvider cache and runs it in the
 * requested direction.
 */
class BodyTranslateFactory {
    private final FactoryProvider factoryProvider = new FactoryProvider();

    /**
     * @param messageContent get from wchat
     * @param type           message type
     * @return IMessageBody
     */
    @Nullable
    IMessageBody toMyMessageBody(MessageContent messageContent, String type) {
        // Unchecked cast. The translator's real generic types depend on the type string, so a
        // mismatched class surfaces only when the translator runs.
        Translate<IMessageBody, MessageContent> translate = (Translate<IMessageBody, MessageContent>) factoryProvider.getTranslate(type);
        // FactoryProvider falls back to DefaultTranslator, so unknown types yield the placeholder
        // body here, not null.
        if (translate == null) {
            return null;
        }
        return translate.contentToBody(messageContent);
    }

    /**
     * mb -- > wchatMsg
     *
     * @param body message body
     * @return MessageContent get from wchat
     */
    @Nullable
    MessageContent toWchatContent(@Nullable IMessageBody body) {
        if (body == null) return null;

        String type = body.getBodyType();//body type
        Translate<IMessageBody, MessageContent> translate = (Translate<IMessageBody, MessageContent>) factoryProvider.getTranslate(type);

        if (translate == null) return null;

        // Can still return null, because CmdTranslator returns null for outgoing command bodies.
        return translate.bodyToContent(body);
    }

    /**
     * mb -- > wchatMsg
     * Only for forward message
     *
     * @param body message body
     * @return MessageContent get from wchat
     */
    @Nullable
    MessageContent toWchatForwardContent(@Nullable IMessageBody body) {
        if (body == null) return null;

        String type = body.getBodyType();//body type
        Translate<IMessageBody, MessageContent> translate = (Translate<IMessageBody, MessageContent>) factoryProvider.getTranslate(type);

        if (translate == null) return null;
        // Translators implementing ForwardTranslate get a forward-specific conversion. All others
        // use the ordinary one.
        if (translate instanceof ForwardTranslate) {
            return ((ForwardTranslate) translate).bodyToForwardContent(body);

        } else {
            return translate.bodyToContent(body);
        }
    }
}
