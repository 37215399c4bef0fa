/*
 * Converts values between the imlib model types (IMessage, IConversation, MisMsgBox,
 * BatchForwardMsgModel and others) and the wchat library types, with one nested class of static
 * methods per kind of value. Methods named translate produce imlib types, and those named
 * translateToWChat produce wchat types. Most nested classes only hand off to a dedicated
 * translator such as MessageTranslator, ConversationTranslator or CommandTranslator, while a few
 * build their results here. List converters call their class's single-item converter once per
 * element, and the message-box and batch-forward converters reuse Message.translate for their
 * embedded messages. Nothing is stored between calls.
 */
package com.dortefen.mobile.imlib.model.translator;

import androidx.annotation.NonNull;

import com.dortefen.mobile.imlib.model.IPair;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.conversation.IConversationSearchResult;
import com.dortefen.mobile.imlib.model.message.BatchForwardMsgModel;
import com.dortefen.mobile.imlib.model.message.IMentionedInfo;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageTextBody;
import com.dortefen.mobile.imlib.model.message.MisMsgBox;
import com.dortefen.mobile.imlib.model.message.MisMsgUrgency;
import com.dortefen.mobile.imlib.model.message.MsgExtension;
import com.dortefen.mobile.imlib.model.message.base.IMessageBody;
import com.dortefen.mobile.imlib.model.message.base.IMessageBodyType;
import com.dortefen.mobile.imlib.model.message.command.IMessageEventCommand;
import com.dortefen.mobile.imlib.model.message.translator.IMessageTranslator;
import com.dortefen.wchat.api.bean.MsgBox;
import com.dortefen.wchat.api.bean.MsgUrgency;
import com.dortefen.wchat.lib.command.EventCommand;
import com.dortefen.wchat.lib.msg.BatchForwardMsgItem;
import com.dortefen.wchat.lib.search.SearchedMessageList;
import com.dortefen.wchat.lib.search.SearchedTalk;
import com.dortefen.wchat.lib.talk.Talk;
import com.dortefen.wchat.lib.talk.TalkType;

import java.util.ArrayList;
import java.util.List;

public class ModelTranslator {

    public static class Pair {
        public static IMessage translate(com.dortefen.wchat.lib.msg.MessageContent content) {
            return null;
        }

        /**
         * List<MessageContent> to List<IMessage>
         */
        @NonNull
        public static List<IMessage> translate(List<com.dortefen.wchat.lib.msg.MessageContent> contentList) {
            // A null or empty input gives a new empty list, never null. Otherwise the result has
            // the same size and order as the input, one single-item translate per element.
            if (contentList == null || contentList.size() == 0) {
                return new ArrayList<>(0);
            }
            List<IMessage> messages = new ArrayList<>(contentList.size());
            for (int i = 0; i < contentList.size(); i++) {
                messages.add(translate(contentList.get(i)));
            }
            return messages;
        }

        public static List<com.dortefen.wchat.lib.user.Pair> translateToWChat(List<IPair> pairList) {
            // Same empty-list fallback as above, so callers can iterate the result without a null
            // check.
            if (pairList == null || pairList.size() == 0) {
                return new ArrayList<>(0);
            }

            List<com.dortefen.wchat.lib.user.Pair> messages = new ArrayList<>(pairList.size());
            for (int i = 0; i < pairList.size(); i++) {
                messages.add(translateToWChat(pairList.get(i)));
            }
            return messages;
        }

        public static com.dortefen.wchat.lib.user.Pair translateToWChat(IPair iPair) {
            // Copies only the target id and source into a new wchat Pair; iPair itself must not be
            // null because its getters are called directly.
            com.dortefen.wchat.lib.user.Pair pair = new com.dortefen.wchat.lib.user.Pair();
            pair.id = iPair.getTargetId();
            pair.source = iPair.getTargetSource();
            return pair;
        }
    }
    public static class MessageBox {
        @NonNull
        public static MisMsgBox translate(MsgBox value) {
            if (value != null) {
                MisMsgBox msgBox = new MisMsgBox();
                // When the source has no msg_infos list, msgInfos on the result is left
                // unassigned, while lastCreateTime is still copied below.
                if (value.msg_infos != null) {
                    ArrayList<MisMsgUrgency> msgInfos = new ArrayList<>();
                    for (MsgUrgency msgUrgency : value.msg_infos) {
                        // Null entries are skipped, so the output list can be shorter than
                        // msg_infos; for example, three entries with one null give two
                        // MisMsgUrgency items.
                        if (msgUrgency == null) {
                            continue;
                        }
                        MisMsgUrgency misMsgUrgency = new MisMsgUrgency();
                        misMsgUrgency.createTime = msgUrgency.create_time;
                        // The raw msg_info is first wrapped by Message.buildMessage into a wchat
                        // Message and then passes through the same Message.translate path as
                        // ordinary messages.
                        misMsgUrgency.msgInfo = ModelTranslator.Message.translate(com.dortefen.wchat.lib.msg.Message.buildMessage(msgUrgency.msg_info));
                        msgInfos.add(misMsgUrgency);
                    }
                    msgBox.msgInfos = msgInfos;
                }
                msgBox.lastCreateTime = value.last_create_time;
                return msgBox;
            }
            return null;
        }
    }
    public static class Message {
        @NonNull
        public static List<IMessage> translate(List<com.dortefen.wchat.lib.msg.Message> messageList) {
            return MessageTranslator.toMyMessage(messageList);
        }
        public static IMessage translate(com.dortefen.wchat.lib.msg.Message message) {
            return MessageTranslator.toMyMessage(message);
        }
        public static List<com.dortefen.wchat.lib.msg.Message> translateToWChat(List<IMessage> messageList) {
            // Null or empty input gives a new empty list; otherwise each IMessage is converted one
            // by one in order.
            if (messageList == null || messageList.size() == 0) {
                return new ArrayList<>(0);
            }

            List<com.dortefen.wchat.lib.msg.Message> messages = new ArrayList<>(messageList.size());
            for (int i = 0; i < messageList.size(); i++) {
                messages.add(translateToWChat(messageList.get(i)));
            }
            return messages;
        }
        public static com.dortefen.wchat.lib.msg.Message translateToWChat(IMessage message) {
            return MessageTranslator.toWChatMessage(message);
        }
    }

    public static class MessageContent {
        public static IMessageBody translate(com.dortefen.wchat.lib.msg.MessageContent content) {
            if (content != null) {
                // The sender id falls back to an empty string when the content has no attached
                // message or that message has no sender, so the body translator always gets a
                // non-null id.
                String userId = (content.message != null && content.message.mSender != null) ? content.message.mSender.id : "";
                return IMessageTranslator.toMyMessageBody(content, content.getContentType(), userId);
            }
            return null;
        }

        public static com.dortefen.wchat.lib.msg.MessageContent translateToWChat(IMessageBody messageBody) {
            return IMessageTranslator.toWchatContent(messageBody);
        }

        /**
         * Uses IMessageTranslator's forward conversion rather than toWchatContent, for bodies that
         * are being forwarded.
         */
        public static com.dortefen.wchat.lib.msg.MessageContent translateToWChatForward(IMessageBody messageBody){
            return IMessageTranslator.toWchatForwardContent(messageBody);
        }

    }

    public static class Extension {

        public static MsgExtension translate(String extension) {
            return MsgExtensionTranslator.translate(extension);
        }

    }

    public static class AtMessage {

        public static IMentionedInfo translate(com.dortefen.wchat.lib.msg.Message.AtTarget[] atTargets) {
            return AtMessageTranslator.translate(atTargets);
        }

        public static com.dortefen.wchat.lib.msg.Message.AtTarget[] translateToWChat(IMentionedInfo atTargets) {
            return AtMessageTranslator.translateToWChat(atTargets);
        }
    }

    public static class SentStatus {
        public static IMessage.SentStatus translate(int itemType, boolean readStatus) {
            return ISentStatus.translate(itemType, readStatus);
        }

        public static int translateToWChat(IMessage.SentStatus status) {
            return ISentStatus.translateToWChat(status);
        }
    }

    public static class ReceivedStatus {
        public static IMessage.ReceivedStatus translate(int itemType, int readStatus) {
            return IReceivedStatus.translate(itemType, readStatus);
        }

        public static int translateToWChat(int status) {
            return IReceivedStatus.translateToWChat(status);
        }
    }

    public static class MentionedInfo {
        public static IMentionedInfo toMyInfo(ModelTranslator.MentionedInfo info) {
            return new IMentionedInfo();
        }

        public static ModelTranslator.MentionedInfo translate(IMentionedInfo mentionedInfo) {
            return new ModelTranslator.MentionedInfo();
        }
    }

    public static class MessageType {
        public static String translate(int messageType) {
            // Only two codes get their own type string: 30 gives "MIS:ImageMsg" and 50 gives
            // "MIS:FileMsg". Every other code, for example 10, falls through to "text".
            switch (messageType) {
                case 30:
                    return "MIS:ImageMsg";
                case 50:
                    return "MIS:FileMsg";
                default:
                    break;
            }
            return "text";
        }
    }

    public static class ConversationType {
        public static int translate(TalkType talkType) {
            return com.dortefen.mobile.imlib.model.translator.ConversationType.toMyConversationType(talkType);
        }

        public static int translate(int type) {
            return com.dortefen.mobile.imlib.model.translator.ConversationType.toMyConversationType(type);
        }

        public static TalkType translateToWChat(int type) {
            return com.dortefen.mobile.imlib.model.translator.ConversationType.toWChat(type);
        }
    }

    public static class Conversation {

        public static List<Talk> translateToWChat(List<IConversation> conversationList) {
            return null;
        }

        public static Talk translateToWChat(IConversation conversation) {
            return null;
        }

        public static List<IConversation> translate(List<Talk> talkList) {
            // Same as the two-argument overload with loginSuccess set to true.
            return translate(talkList, true);
        }

        public static IConversation translate(Talk talk) {
            return ConversationTranslator.translate(talk);
        }

        /**
         * List<Talk> to List<IConversation>
         */
        public static List<IConversation> translate(List<Talk> talkList, boolean loginSuccess) {
            return ConversationTranslator.translate(talkList, loginSuccess);
        }
    }

    public static class ConversationSearch {

        public static List<SearchedTalk> translateToWChat(List<IConversationSearchResult> conversationList) {
            return null;
        }

        public static SearchedTalk translateToWChat(IConversationSearchResult conversation) {
            return null;
        }

        public static List<IConversationSearchResult> translate(List<SearchedTalk> talkList) {
            return null;
        }

        public static IConversationSearchResult translate(SearchedTalk talk) {
            return null;
        }
    }

    public static class Command {
        public static IMessageEventCommand translate(com.dortefen.wchat.lib.command.Command command) {
            return CommandTranslator.translate(command);
        }

        public static EventCommand translateToWChat(IMessageEventCommand messageEventCommand) {
            return CommandTranslator.translateToWChat(messageEventCommand);
        }
    }

    public static class SearchConversation{
        public static List<IConversationSearchResult> translate(List<SearchedMessageList> searchedMessageLists){
            return SearchConversationTranslator.translate(searchedMessageLists);
        }
    }

    public static class BatchForwardMessage{

        public static List<BatchForwardMsgModel> translateToMis(List<BatchForwardMsgItem> batchForwardMessages) {
            // The result starts empty and is returned as-is when the input is null or empty, so it
            // is never null.
            List<BatchForwardMsgModel>  result = new ArrayList<>();
            if (batchForwardMessages != null && batchForwardMessages.size() > 0){
                for (BatchForwardMsgItem item : batchForwardMessages){
                    BatchForwardMsgModel batchForwardMsgModel = new BatchForwardMsgModel();
                    batchForwardMsgModel.setAvatar(item.avatar);
                    batchForwardMsgModel.setSenderName(item.sender_name);
                    // The model goes into the result before its message is set; this works because
                    // the list holds the same object that the following lines change.
                    result.add(batchForwardMsgModel);

                    // The wchat message is translated first so that its body type can be checked
                    // on the imlib side.
                    IMessage message = ModelTranslator.Message.translate(item.message);
                    batchForwardMsgModel.setMessage(message);
                    // For the body types accepted by isItemTypeRedPackage, the body is replaced by
                    // a fixed text body. That text body keeps the original IM user and mentioned
                    // info, and the body type is switched to text so that it matches the new body.
                    if (isItemTypeRedPackage(message.getMessageBodyType())){
                        IMessageBody messageBody = IMessageTextBody.make("[红包]");
                        messageBody.setImUser(message.getMessageBody().getImUser());
                        messageBody.setIMentionedInfo(message.getMessageBody().getIMentionedInfo());
                        message.setMessageBody(messageBody);
                        message.setMessageBodyType(IMessageBodyType.MESSAGE_TEXT_TYPE);
                    }
                }
            }
            return result;
        }

    }

    /**
     * True only for body type codes 130 and 140; the batch-forward translation uses it to pick
     * which messages get the text replacement body.
     */
    public static boolean isItemTypeRedPackage(int type){
        return type == 140 || type == 130;
    }

}
