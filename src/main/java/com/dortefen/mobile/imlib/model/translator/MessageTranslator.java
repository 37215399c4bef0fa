/*
 * Converts wchat Message objects to IMessage, singly or in lists. The wchat content stays on each
 * IMessage, so toWChatMessage can later return the Message it came from. List conversion keeps
 * input order and then drops null results and later entries with a repeated message id. Field
 * conversions go through ModelTranslator and AtMessageTranslator. The class also redirects
 * file-helper messages to the current user and hands quote building to
 * QuoteMessageContentTranslator.
 */
package com.dortefen.mobile.imlib.model.translator;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.MisQuoteContent;
import com.dortefen.mobile.imlib.model.message.base.IMessageBody;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;
import com.dortefen.wchat.lib.msg.Message;
import com.dortefen.wchat.lib.msg.MessageContent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MessageTranslator {
    public static void checkAndTransformFileHelperMessageToSelf(IMessage message) {
        IMUser user = IMUserHelper.getInstance().getCurrentUser();
        String targetId = message.getTargetId();
        // Only when a current user exists and the target is the fixed file-helper id are sender
        // and target set to the current user's id with source 0; otherwise the message is left as
        // is.
        if (user != null && !TextUtils.isEmpty(targetId)) {
            if (targetId.equals("201907231436252a2c8e18")) {
                message.setSenderUserId(user.id);
                message.setTargetId(user.id);
                message.setTargetSource(0);
            }
        }

    }

    /**
     * Keeps the first message for each id, drops later repeats and null entries, and preserves
     * order: messages with ids 5, 7, 5 and a null entry become those with 5 and 7. The given list
     * is rewritten in place and also returned.
     */
    public static List<IMessage> removeDuplicateWithOrder(List<IMessage> list) {
        Set<Long> set = new HashSet<>();
        List<IMessage> newList = new ArrayList<>();
        for (IMessage messageEntity : list) {
            if (messageEntity == null) {
                continue;
            }
            // Set.add returns false for an id already seen, which is what skips the repeat.
            if (set.add(messageEntity.getMessageId())) {
                newList.add(messageEntity);
            }
        }
        list.clear();
        list.addAll(newList);
        return list;
    }

    /**
     * Same deduplication as removeDuplicateWithOrder, for the wildcard-typed list built by
     * toMyMessage4kotlin.
     */
    public static List<IMessage<? extends IMessageBody>> removeDuplicateWithOrder4kotlin(List<IMessage<? extends IMessageBody>> list) {
        Set<Long> set = new HashSet<>();
        List<IMessage<? extends IMessageBody>> newList = new ArrayList<>();
        for (IMessage<? extends IMessageBody> messageEntity : list) {
            if (messageEntity == null) {
                continue;
            }
            if (set.add(messageEntity.getMessageId())) {
                newList.add(messageEntity);
            }
        }
        list.clear();
        list.addAll(newList);
        return list;
    }

    /**
     * 转化微聊消息为监察内部消息
     */
    @NonNull
    public static IMessage toMyMessage(Message message) {
        IMessage messageEntity = new IMessage();
        // A null message yields null even though the result is annotated non-null.
        if (message == null) return null;

        messageEntity.setMessageId(message.mMsgId);
        messageEntity.setMessageLocalId(message.mLocalId);
        messageEntity.setTargetId(message.getTalkTarget().id);
        messageEntity.setTargetSource(message.getTalkTarget().source);
        messageEntity.setSenderUserId(message.mSender.id);
        messageEntity.setSenderSource(message.mSender.source);
        messageEntity.setReceiverUserId(message.mReceiver.id);
        messageEntity.setReceiverUserSource(message.mReceiver.source);
        messageEntity.setConversationType(ModelTranslator.ConversationType.translate(message.mTalkType));
        messageEntity.setUId(message.mUUID);
        messageEntity.setLinkMessageId(message.mLinkMsgId);
        messageEntity.setMessageIndex(message.mReadMsgId);
        // Keeps the raw wchat content so toWChatMessage can get back to the Message it belongs to.
        messageEntity.messageContent = message.getMsgContent();

        if (message.isSentBySelf) {
            messageEntity.setMessageDirection(IMessage.IMessageDirection.SEND);
        } else {
            messageEntity.setMessageDirection(IMessage.IMessageDirection.RECEIVE);
        }
        // Sent and received time both come from the message update time.
        messageEntity.setSentTime(message.mMsgUpdateTime);
        messageEntity.setReceivedTime(message.mMsgUpdateTime);
        messageEntity.setSentStatus(ModelTranslator.SentStatus.translate(message.getSendStatus(), message.isMsgSendFailed()));
        messageEntity.setReceivedStatus(ModelTranslator.ReceivedStatus.translate(message.getReadStatus(), message.getMsgPlayStatus()));
        messageEntity.setMessageStatus(message.getMsgStatus());
        messageEntity.setMessageBody(ModelTranslator.MessageContent.translate(message.getMsgContent()));
        messageEntity.setMentionInfo(AtMessageTranslator.translate(message.atTargetArray));
        // Every message converted here is tagged with way 2.
        messageEntity.setMessageWay(2);
        messageEntity.setExtension(ModelTranslator.Extension.translate(message.getExtension()));
        messageEntity.setDeleted(message.isDeleted);
        return messageEntity;
    }

    static List<IMessage<? extends IMessageBody>> toMyMessage4kotlin(@Nullable List<Message> wchatMessageList) {
        // Null or empty input gives a new empty list, never null.
        if (wchatMessageList == null || wchatMessageList.size() == 0) return new ArrayList<>(0);

        List<IMessage<? extends IMessageBody>> messageList = new ArrayList<>(wchatMessageList.size());

        for (int i = 0; i < wchatMessageList.size(); i++) {
            messageList.add(toMyMessage(wchatMessageList.get(i)));
        }

        // Null results from null input elements are removed here together with repeated ids, so
        // the list can end up shorter than the input.
        messageList = MessageTranslator.removeDuplicateWithOrder4kotlin(messageList);
        return messageList;
    }

    static Message toWChatMessage(IMessage imessage) {
        MessageContent messageContent;
        Message wchatMessage;

        // The stored content is cast to the wchat MessageContent, and the Message it references is
        // reused when present.
        if (imessage != null && (messageContent = (MessageContent) imessage.messageContent) != null) {
            wchatMessage = messageContent.message;
        } else {
            wchatMessage = null;
        }

        // With no stored content or Message, a new empty Message is returned, so the result is
        // never null.
        if (wchatMessage == null) {
            wchatMessage = new Message();
        }

        return wchatMessage;
    }

    public static MisQuoteContent translatorToQuoteContent(IMessage message) {
        return QuoteMessageContentTranslator.tranlatorToQuoteContent(message);
    }

    /**
     * 转化微聊消息列表为监察内部消息列表
     */
    static List<IMessage> toMyMessage(@Nullable List<Message> wchatMessageList) {
        if (wchatMessageList == null || wchatMessageList.size() == 0) return new ArrayList<>(0);

        List<IMessage> result = new ArrayList<>(wchatMessageList.size());

        for (int i = 0; i < wchatMessageList.size(); i++) {
            result.add(toMyMessage(wchatMessageList.get(i)));
        }

        // Null results from null elements and repeated message ids are dropped, so the result can
        // be shorter than the input while keeping its order.
        result = MessageTranslator.removeDuplicateWithOrder(result);
        return result;
    }
}
