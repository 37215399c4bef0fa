/*
 * Maps the app's chat operations onto one WChat-backed ChatInterface that the adapter holds for
 * its whole life. Most methods pass their arguments straight through. Those that take an IMessage
 * often run prepareMessage first, which rejects a null message or target id and fills in a missing
 * target source. Those that take an IConversation usually run checkConversation, which hands the
 * defaulting to IChatAdapter.applyDefaultTargetSource. sendMessage and sendForwardMessages wrap
 * the caller's listener so that a null one is tolerated. The only mutable state is the
 * typing-status command listener, which setTypingStatusListener swaps in and out.
 */
package com.dortefen.mobile.immanager.chat;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.imlib.IMCallback;
import com.dortefen.mobile.imlib.chat.ChatInterface;
import com.dortefen.mobile.imlib.chat.WChat;
import com.dortefen.mobile.imlib.chat.mis.request.model.DirectionalMessageModel;
import com.dortefen.mobile.imlib.event.MyEventBus;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.conversation.IConversationType;
import com.dortefen.mobile.imlib.model.message.BatchForwardMsgModel;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.MisMsgUrgency;
import com.dortefen.mobile.imlib.model.message.UrgentStackData;
import com.dortefen.mobile.imlib.model.message.command.IMessageEventCommand;
import com.dortefen.mobile.imlib.model.message.command.IMessageInputEventCommand;
import com.dortefen.mobile.imlib.model.message.customize.MessageRegister;
import com.dortefen.mobile.imlib.model.request.RedPackDirectMsgReqDate;
import com.dortefen.mobile.imlib.model.sync.WrappedSyncEntity;
import com.dortefen.mobile.imlib.model.translator.ModelTranslator;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.immanager.sync.MessageSyncCenter;
import com.dortefen.wchat.lib.urgent.AckUrgentRequestBean;

import java.util.List;

public class WChatAdapter implements IChatAdapter {

    /**
     * The single backend that every forwarding call uses; it is created with the adapter and never
     * reassigned.
     */
    private final ChatInterface chatInterface = new WChat();
    /**
     * Holds the command listener this adapter last registered, so the next setTypingStatusListener
     * call can remove it first; null until one is set, and null again after it is cleared.
     */
    private ChatInterface.OnReceivedCommandListener receivedCommandListener;

    /**
     * Package-private, so instances can only be created from within this package.
     */
    WChatAdapter() {
    }

    @Override
    public int getWayType() {
        // A constant way type that identifies this adapter to its callers; it never varies between
        // calls.
        return 2;
    }

    @Override
    public void setUrgency(String targetId, String msgId, int readCount, String content, int targetSource, String bizShowName, String[] tel, IMCallback<String> listener) {
        chatInterface.setUrgency(targetId, msgId, readCount, content, targetSource, bizShowName, tel , listener);
    }

    @Override
    public void getUrgencyList(String current_user, long lastAckTime, IMCallback imCallback) {
        chatInterface.getUrgencyList(current_user,lastAckTime,imCallback);
    }

    @Override
    public void ackUrgency(String msgId, List<AckUrgentRequestBean.MsgIds> msgIds, IMCallback iMCallback) {
        chatInterface.ackUrgency(msgId,msgIds,iMCallback);
    }

    @Override
    public void registerMessage() {
        // Registration is left entirely to MessageRegister's static method, and each call runs it
        // again because the adapter records nothing about it.
        MessageRegister.register();
    }

    @Override
    public void insertLocalMessage(IConversation conversation, IMessage message, String requesTag, IMCallback<IMessage> listener) {
        // prepareMessage runs first, so an invalid message throws before anything is stored, and a
        // zero target source is replaced by a default before insertion.
        prepareMessage(message);
        chatInterface.insertLocalMessage(conversation, message, requesTag, listener);
    }

    @Override
    public void setTotalRetryTime(long time) {
        chatInterface.setTotalRetryTime(time);
    }

    @Override
    public void sendDirectionalMessage( RedPackDirectMsgReqDate message,
                                        ChatInterface.OnSendDirectionalMsgListener l) {
        // Builds the model from the request and writes it back as Gson JSON into reqBody,
        // replacing any earlier body, before the same request object goes to the backend.
        DirectionalMessageModel model = new DirectionalMessageModel(message);
        message.reqBody = GSonHelper.getGSon().toJson(model);
        chatInterface.sendDirectionalMessage(message, l);
    }

    @Override
    public void sendDirectionalMessageSync(RedPackDirectMsgReqDate message, ChatInterface.OnSendDirectionalMsgListener l) {
        // These are the same steps as the asynchronous overload and end in the same backend
        // sendDirectionalMessage call.
        DirectionalMessageModel model = new DirectionalMessageModel(message);
        message.reqBody = GSonHelper.getGSon().toJson(model);
        chatInterface.sendDirectionalMessage(message, l);
    }

    @Override
    public void sendMessage(IMessage message, IConversation conversation, final ChatInterface.OnSendMessageListener l) {
        prepareMessage(message);
        // The wrapper relays each of the four callbacks only when l is non-null, so callers may
        // pass null while the backend still gets a non-null listener.
        chatInterface.sendMessage(message, new ChatInterface.OnSendMessageListener() {
            @Override
            public void onError(IMessage failMessage, int errorCode, String errorMsg) {
                if (l != null) {
                    l.onError(failMessage, errorCode, errorMsg);
                }
            }

            @Override
            public void onSave(IMessage savedMessage) {
                if (l != null) {
                    l.onSave(savedMessage);
                }
            }

            @Override
            public void onSend(IMessage sentMessage) {
                if (l != null) {
                    l.onSend(sentMessage);
                }
            }

            @Override
            public void onUpdate(long progress) {
                if (l != null) {
                    l.onUpdate(progress);
                }
            }
        });
    }

    @Override
    public void sendMessageWithSyncCenter(IMessage message, IConversation conversation, ChatInterface.OnSendMessageListener l) {

    }

    @Override
    public void sendForwardMessages(List<IMessage> messages, IMessage extraMessage, String extra, final ChatInterface.OnSendMessageListener l) {
        // The listener is wrapped null-safely exactly as in sendMessage; the message list and
        // extraMessage go to the backend as given.
        chatInterface.sendForwardMessage(messages, extraMessage, extra, new ChatInterface.OnSendMessageListener() {
            @Override
            public void onError(IMessage failMessage, int errorCode, String errorMsg) {
                if (l != null) {
                    l.onError(failMessage, errorCode, errorMsg);
                }
            }

            @Override
            public void onSave(IMessage savedMessage) {
                if (l != null) {
                    l.onSave(savedMessage);
                }
            }

            @Override
            public void onSend(IMessage sentMessage) {
                if (l != null) {
                    l.onSend(sentMessage);
                }
            }

            @Override
            public void onUpdate(long progress) {
                if (l != null) {
                    l.onUpdate(progress);
                }
            }
        });
    }

    @Override
    public void sendInputStatusMessage(IConversation conversation, int status) {
        // The command is addressed to the conversation's target id and source and sent through
        // sendEventCommand. The conversation must be non-null, because its getters are called
        // directly and checkConversation is not run here.
        IMessageEventCommand command = new IMessageInputEventCommand(status);
        command.userId = conversation.getTargetId();
        command.userSource = conversation.getTargetSource();
        sendEventCommand(command);
    }

    @Override
    public void resendMessage(IMessage message, IConversation conversation, ChatInterface.OnSendMessageListener l) {
        prepareMessage(message);
        // After preparation, the caller's listener is passed on as is, without the null-safe
        // wrapper that sendMessage adds.
        chatInterface.resendMessage(message, l);
    }

    @Override
    public void recallMessage(IMessage message, String recallScene, final IMCallback<Object> iMCallback) {
        prepareMessage(message);
        // The backend identifies the message by target id, target source and local id. Because
        // prepareMessage ran first, a message that had source 0 is recalled under the default
        // source.
        chatInterface.recallMessage(message.getTargetId(), message.getTargetSource(), message.getMessageLocalId(), recallScene, iMCallback);
    }

    @Override
    public void notifyRecallMessage(IMessage message) {

        // Only urgent messages on the receiving side touch the urgent stack. A null message skips
        // this block and still reaches the event bus below.
        if (message != null && message.isUrgentReceiver()){

            // Converts the recalled message into urgency form so the stack can remove its id box
            // from every list it tracks.
            MisMsgUrgency misMsgUrgency = MisMsgUrgency.translate(message);

            UrgentStackData.Companion.getInstance().
                    whenReadremoveCurrentMsgIdBoxInAllList(misMsgUrgency);
        }
        // Posted on every call, including when message is null.
        MyEventBus.getInstance().recallMessage(message);
    }


    @Override
    public void setRecallMessageListener(ChatInterface.RecallListener listener) {
    }

    @Override
    public void setMessageReceivedStatus(IMessage message, int readStatus, String status, IMCallback<Boolean> callback) {
        prepareMessage(message);
        // ModelTranslator converts the app's read-status code into WChat's value; the text status
        // and callback are forwarded unchanged.
        chatInterface.setMessageReceivedStatus(message.getTargetId(), message.getTargetSource(),
                message.getMessageLocalId(), ModelTranslator.ReceivedStatus.translateToWChat(readStatus), status, callback);
    }

    @Override
    public void setMessageExtra(IMessage message, String key, String value, IMCallback<Boolean> callback) {
        chatInterface.setMessageExtra(message, key, value, callback);
    }

    @Override
    public void getHistoryMessages(IConversation conversation, long start_messageid, long count, int time, String direction, IMCallback<List<IMessage>> callback) {
        checkConversation(conversation);
        // Only target id, source, start id, time and direction reach the backend; the count
        // argument is not passed on.
        chatInterface.getHistoryMessages(conversation.getTargetId(), conversation.getTargetSource(), start_messageid, time, direction, callback);
    }

    @Override
    public void getHistoryMessagesAfter(IConversation conversation, IMessage message, int time, String direction, IMCallback<List<IMessage>> callback) {
        checkConversation(conversation);
        // message must be non-null, because its local id is read directly to mark the starting
        // point.
        chatInterface.getHistoryMessagesAfter(conversation.getTargetId(), conversation.getTargetSource(), message.getMessageLocalId(), time, direction, callback);
    }

    @Override
    public void getMessageByMessageId(String direction, int page_size, long last_messageid, String requesTag, IMCallback<List<IMessage>> callback) {
        chatInterface.getMessageByMessageId(direction, page_size, last_messageid, requesTag, callback);
    }

    @Override
    public void getHistoryMessageAfterByMessageId(@NonNull String targetId, int targetSource, long messageId, int pageSize, String direction, IMCallback<List<IMessage>> callback) {
        // Reports code -1 through the callback and stops when the target id is empty, the source
        // is not positive or the message id is not positive. For example, targetSource 0 is
        // rejected. When the callback is null the whole condition is false, so the request is
        // forwarded whatever the parameters.
        if ((TextUtils.isEmpty(targetId) || targetSource <= 0 || messageId <= 0) && callback != null) {
            callback.onError(direction, null, -1, "缺少参数");
            return;
        }
        chatInterface.getHistoryMessageAfterByMessageId(targetId, targetSource, messageId, pageSize, direction, callback);
    }

    @Override
    public void getFirstUnreadPageAsync(IConversation conversation, int pageSize, String requestTag, IMCallback<List<IMessage>> callback) {
        checkConversation(conversation);
        chatInterface.getFirstUnreadPageAsync(conversation.getTargetId(), conversation.getTargetSource(), pageSize, requestTag, callback);
    }

    @Override
    public void getFocusedMessage(IConversation conversation, long startMessageId, int pageSize, String direction, IMCallback<List<IMessage>> callback) {
        checkConversation(conversation);
        // -1 stands for no start message. The method returns without invoking the callback, so the
        // caller gets no response in that case.
        if (startMessageId == -1) return;
        chatInterface.getFocusedMessage(conversation.getTargetId(), conversation.getTargetSource(), startMessageId, pageSize, direction, callback);
    }

    @Override
    public void getForwardCardMessages(String direction, long limit, String targetId, int targetSource, String scene,
                                       int level, List<String> localMessageIds, IMCallback<List<BatchForwardMsgModel>> imCallback) {
        chatInterface.getForwardMessages(direction, limit, targetId, targetSource, scene, level, localMessageIds, imCallback);
    }

    @Override
    public void getMessagesByMessageIds(String targetId, int targetSource, long[] messageIds, String requestTag, IMCallback<List<IMessage>> callback) {
        chatInterface.getMessagesByMessageIds(targetId, targetSource, messageIds, requestTag, callback);
    }

    @Override
    public void updateMessage(IMessage message, String requestTag, IMCallback<Boolean> callback) {
        prepareMessage(message);
        chatInterface.updateMessage(message, requestTag, callback);
    }

    @Override
    public void updateMessagePlayStatusBatch(@NonNull String targetId, int sourceId, long[] localMessageIds,
                                             int readStatus, boolean isNotifySender,
                                             IUpdateMessagePlayStatusBatchListener listener) {
        // The lambda turns the backend's completion into listener.done with the same code and
        // message, and drops it when listener is null.
        chatInterface.updateMessagePlayStatusBatch(targetId, sourceId, localMessageIds, readStatus, isNotifySender, (errorCode, errorMessage) -> {
            if (listener != null) {
                listener.done(errorCode, errorMessage);
            }
        });
    }

    @Override
    public void setTypingStatusListener(final IConversation conversation, final ChatInterface.TypingStatusListener listener) {
        checkConversation(conversation);
        if (listener != null) {
            // The previous listener is removed before a new one is built, so at most one typing
            // listener from this adapter is ever registered; on first use the field passed here is
            // still null.
            chatInterface.removeOnReceivedCommandListener(receivedCommandListener);
            receivedCommandListener = new ChatInterface.OnReceivedCommandListener() {
                @Override
                public void onReceivedCommand(IMessageEventCommand command) {
                    // Commands from anyone other than the conversation's target are ignored. Only
                    // userId is compared; the source is not.
                    if (!TextUtils.equals(command.userId, conversation.getTargetId())) {
                        return;
                    }
                    // The three event strings map to isTyping, isSpeaking and idle; any other
                    // event type is ignored.
                    if (TextUtils.equals(command.eventType, "Inputting_Begin")) {
                        listener.isTyping();
                    } else if (TextUtils.equals(command.eventType, "Speaking_Begin")) {
                        listener.isSpeaking();
                    } else if (TextUtils.equals(command.eventType, "Inputting_End")) {
                        listener.idle();
                    }
                }

                @Override
                public void onReceivedJSONString(String s) {

                }
            };
            chatInterface.addOnReceivedCommandListener(receivedCommandListener);
        } else {
            // A null listener unregisters the current command listener and clears the field, so a
            // later call starts fresh.
            chatInterface.removeOnReceivedCommandListener(receivedCommandListener);
            receivedCommandListener = null;
        }
    }

    @Override
    public void getMessagesByMessageType(IConversation conversation, int contentType, long count, int time, String direction, IMCallback<List<IMessage>> callback) {
        checkConversation(conversation);
        // The single type is translated and wrapped in a one-element array, so it runs the same
        // backend query as the multi-type overload.
        String[] ContentTypes = new String[]{ModelTranslator.MessageType.translate(contentType)};
        chatInterface.getMessagesWithContentType(conversation.getTargetId(), conversation.getTargetSource(), ContentTypes, count, time, direction, callback);
    }

    @Override
    public void getMessagesByMessageType(IConversation conversation, int[] contentTypes, long count, int time, String direction, IMCallback<List<IMessage>> callback) {
        checkConversation(conversation);
        // Each int type is translated at the same index, so an input of two codes gives two
        // strings in the same order; an empty array sends an empty type list.
        String[] contentTypeArr = new String[contentTypes.length];
        for (int i = 0; i < contentTypes.length; i++) {
            String contentType = ModelTranslator.MessageType.translate(contentTypes[i]);
            contentTypeArr[i] = contentType;
        }
        chatInterface.getMessagesWithContentType(conversation.getTargetId(), conversation.getTargetSource(), contentTypeArr, count, time, direction, callback);
    }

    @Override
    public void getFocusedMessage(IConversation conversation, IMessage startMessage, int pageSize, String direction, IMCallback<List<IMessage>> callback) {
        checkConversation(conversation);
        // A null start message returns without invoking the callback.
        if (startMessage == null) return;
        chatInterface.getFocusedMessage(conversation.getTargetId(), conversation.getTargetSource(), startMessage.getMessageLocalId(), pageSize, direction, callback);
    }

    @Override
    public void clearMessage(IConversation conversation, String direction, IMCallback<Boolean> callback) {
        checkConversation(conversation);
        // Clearing is keyed by conversation type and target id; the target source is not passed.
        chatInterface.clearMessage(conversation.getConversationType(), conversation.getTargetId(), direction, callback);
    }

    @Override
    public void deleteMessages(IConversation conversation, IMessage startMessage, String direction, IMCallback<Boolean> callback) {
        checkConversation(conversation);
        // startMessage must be non-null, because its local id marks where deletion starts in the
        // given direction.
        chatInterface.deleteMessages(conversation.getTargetId(), conversation.getTargetSource(), startMessage.getMessageLocalId(), direction, callback);
    }

    @Override
    public void cancelFileMessage(IMessage message, String fileServiceExtra) {
        chatInterface.cancelFileMessage(message, fileServiceExtra);
    }

    @Override
    public void sendEventCommand(IMessageEventCommand imMessageEventBean) {
        chatInterface.sendEventCommand(imMessageEventBean);
    }

    @Override
    public void startVideoRtcCall(String targetId, int sourceId, String userName, String params) {
        chatInterface.startVideoRtcCall(targetId, sourceId, userName, params);
    }

    @Override
    public void startAudioRtcCall(String targetId, int sourceId, String userName, String params) {
        chatInterface.startAudioRtcCall(targetId, sourceId, userName, params);
    }

    @Override
    public void activeTalk(IConversation conversation) {
        checkConversation(conversation);
        // Sets the shared backend's total retry time to 30 000 ms (30 * 1000) on every activation,
        // before the talk is activated.
        setTotalRetryTime(30 * 1000);
        chatInterface.activeTalk(conversation.getTargetId(), conversation.getTargetSource());
    }

    @Override
    public void deactivateTalk(IConversation conversation) {
        checkConversation(conversation);
        chatInterface.deactivateTalk(conversation.getTargetId(), conversation.getTargetSource());
    }

    @Override
    public boolean isAdministor(IMUser imUser) {
        String role = imUser.role;
        // Only the role strings "1" and "2" count. A null role gives false because equals is
        // called on the literal, but imUser itself must be non-null.
        return "1".equals(role) || "2".equals(role);
    }


    /**
     * Validates a message and defaults its target source in place. Callers do not catch the
     * exception, so it propagates to whoever invoked the public method.
     */
    private void prepareMessage(IMessage message) {
        // Throws IllegalArgumentException when the message or its target id is null, so no backend
        // call is made with either missing.
        if (message == null || message.getTargetId() == null) {
            throw new IllegalArgumentException("消息为空，或者targetId为空");
        }
        // fill in a default target source depending on the conversation type
        if (message.getTargetSource() == 0) {
            // Private conversations get one default source and every other conversation type gets
            // the other. A message that already has a non-zero source keeps it unchanged.
            if (message.getConversationType() == IConversationType.PRIVATE) {
                message.setTargetSource(10031597);
            } else {
                message.setTargetSource(60031597);
            }
        }
    }

    @Override
    public void checkConversation(IConversation conversation) {
        // The defaulting logic lives in IChatAdapter's static helper, which receives this adapter
        // and the conversation.
        IChatAdapter.applyDefaultTargetSource(this, conversation);
    }

    @Override
    public void sendRedPacketReceiveMessage(String redPacketId, IConversation chatConversation, IMUser from, ChatInterface.OnSendDirectionalMsgListener l) {
        // Handled by IChatAdapter's static helper, which receives this adapter as its first
        // argument along with the packet id, conversation, sender and listener.
        IChatAdapter.sendRedPacketOpenedMessage(this, redPacketId, chatConversation, from, l);
    }

    @Override
    public void sendDirectionalMessage(WrappedSyncEntity message, MessageSyncCenter.SyncMessageListener listener) {
        // This overload takes a sync-center entity rather than a red-packet request and is handled
        // by IChatAdapter's static sync helper with this adapter.
        IChatAdapter.sendSyncMessage(this, message, listener);
    }

    @Override
    public void dispatchWRTCCommand(String rtcParamsInfo) {
        // The RTC parameter string is passed to the backend unchanged.
        chatInterface.dispatchWRTCCommand(rtcParamsInfo);
    }

    @Override
    public void finishAudioCall() {
        chatInterface.finishAudioCall();
    }

}
