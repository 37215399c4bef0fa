/*
 * Declares the chat operations an adapter provides: sending, resending, recalling, querying and
 * updating messages, directional red-packet messages, urgency flags, and audio and video calls. It
 * also holds static helpers built only from those abstract methods. sendSyncMessage reports a
 * WrappedSyncEntity's send result to a MessageSyncCenter listener, and
 * sendDirectionalMessageWithWayType stamps the adapter's way type onto successful replies.
 * sendRedPacketOpenedMessage runs checkConversation before passing the request to
 * sendDirectionalMessageSync. applyDefaultTargetSource fills an unset target source according to
 * the conversation type.
 */
package com.dortefen.mobile.immanager.chat;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.imlib.IMCallback;
import com.dortefen.mobile.imlib.chat.ChatInterface;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.conversation.IConversationType;
import com.dortefen.mobile.imlib.model.message.BatchForwardMsgModel;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.command.IMessageEventCommand;
import com.dortefen.mobile.imlib.model.request.RedPackDirectMsgReqDate;
import com.dortefen.mobile.imlib.model.sync.WrappedSyncEntity;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;
import com.dortefen.mobile.immanager.sync.MessageSyncCenter;
import com.dortefen.wchat.lib.urgent.AckUrgentRequestBean;

import java.util.List;

public interface IChatAdapter {

    /**
     * Sends the entity's target as a directional message and reports the outcome in terms of the
     * whole entity: onSend on success, or onError with code and text on failure. This lets the
     * sync listener match the result to the entity it queued.
     */
    static void sendSyncMessage(final IChatAdapter thisObj, final WrappedSyncEntity syncEntity, final MessageSyncCenter.SyncMessageListener syncMessageListener) {
        // The target must be a RedPackDirectMsgReqDate; any other object type fails here with a
        // ClassCastException before anything is sent.
        thisObj.sendDirectionalMessage((RedPackDirectMsgReqDate) syncEntity.getTarget(), new ChatInterface.OnSendDirectionalMsgListener() {
            @Override
            public void onSuccess(RedPackDirectMsgReqDate msg) {
                syncMessageListener.onSend(syncEntity);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                syncMessageListener.onError(syncEntity, errorCode, errorMsg);
            }
        });
    }

    /**
     * get the history Message default impl.
     *
     * @param conversation         会话
     * @param time                 如果时间=-1，默认为当前时间
     * @param prepareSendStartTime 发送包的开始时间
     * @param countLimit           每页的消息条数
     * @param kernelChatId         聊天id
     * @param callback             result message List
     */
    static void getHistoryMessagesDefault(IConversation conversation,
                                          @IntRange(from = -1L) long time,
                                          @IntRange(from = -1L) long prepareSendStartTime,
                                          @IntRange(from = 1L) int countLimit,
                                          String kernelChatId,
                                          IMCallback<List<IMessage>> callback) {

    }

    /**
     * Wraps the caller's listener so a successful reply carries the way type of the adapter that
     * sent it. The listener may be null; the send still happens and its outcome is simply dropped.
     */
    static void sendDirectionalMessageWithWayType(final IChatAdapter adapter, RedPackDirectMsgReqDate request, final ChatInterface.OnSendDirectionalMsgListener listener) {
        adapter.sendDirectionalMessage(request, new ChatInterface.OnSendDirectionalMsgListener() {
            @Override
            public void onSuccess(RedPackDirectMsgReqDate msg) {
                // Set on the returned msg before the listener sees it, so the listener can read
                // messageWay to tell which adapter delivered the message.
                msg.messageWay = adapter.getWayType();
                if (listener != null) {
                    listener.onSuccess(msg);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (listener != null) {
                    listener.onError(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * send red packet opened message
     *
     * @param packetId
     * @param msgConversation
     * @param to
     * @param sendDirectionalMsgListener
     */
    static void sendRedPacketOpenedMessage(IChatAdapter adapter, String packetId, IConversation msgConversation, IMUser to, final ChatInterface.OnSendDirectionalMsgListener sendDirectionalMsgListener) {
        // The sender is always the current user from IMUserHelper, and the recipient is checked
        // first. If either is null, the method returns before checkConversation or any send, and
        // only a missing recipient is logged.
        final IMUser from = IMUserHelper.getInstance().getCurrentUser();
        if (to == null) {// 没有回调 直接返回
            Log4Utils.e("openRedPacket", "from user is null");
            return;
        }
        if (from == null) {// 没有回调 直接返回

            return;
        }
        // Runs before the request is built, so the conversation the request captures has already
        // passed through this adapter's checkConversation.
        adapter.checkConversation(msgConversation);

        RedPackDirectMsgReqDate directMsgReqDate = new RedPackDirectMsgReqDate(packetId, msgConversation, to, from);
        // Goes through sendDirectionalMessageSync with the caller's listener unwrapped, so no way
        // type is stamped on this path.
        adapter.sendDirectionalMessageSync(directMsgReqDate, sendDirectionalMsgListener);
    }

    /**
     * send red packet received message
     *
     * @param packetId
     * @param msgConversation
     * @param to
     * @param sendDirectionalMsgListener
     */
    void sendRedPacketReceiveMessage(String packetId, IConversation msgConversation, IMUser to, ChatInterface.OnSendDirectionalMsgListener sendDirectionalMsgListener);

    /**
     * Precondition: the conversation and its target id must be non-null, otherwise
     * IllegalArgumentException is thrown. A target source of 0 counts as unset and is replaced;
     * any non-zero value is left as is, so a second call changes nothing.
     */
    static void applyDefaultTargetSource(IChatAdapter adapter, IConversation conversation) {
        if (conversation == null || conversation.getTargetId() == null) {
            throw new IllegalArgumentException("the conversation is null or missing necessary parameters!");
        }

        if (conversation.getTargetSource() == 0) {

            // PRIVATE conversations get one fixed code and every other conversation type gets the
            // other. For example, a private chat with source 0 becomes 10031597, while any other
            // type with source 0 becomes 60031597.
            int conversationType = conversation.getConversationType();
            if (conversationType == IConversationType.PRIVATE) {
                conversation.setTargetSource(10031597);
            } else {
                conversation.setTargetSource(60031597);
            }
        }
    }

    void startVideoRtcCall(String callType, int chatType, String targetId, String telNumber);

    void startAudioRtcCall(String callType, int chatType, String targetId, String telNumber);

    /**
     * 终止语音通话
     */
    void finishAudioCall();

    void sendEventCommand(IMessageEventCommand eventCommand);

    void dispatchWRTCCommand(String type);

    /**
     * sendDirectionalMessageWithWayType copies this value into messageWay of each successful
     * directional reply.
     */
    int getWayType();

    void activeTalk(IConversation conversation);

    void deactivateTalk(IConversation conversation);

    void sendMessage(IMessage msg, IConversation conversation, ChatInterface.OnSendMessageListener sendMsgListener);

    void sendMessageWithSyncCenter(IMessage msg, IConversation conversation, ChatInterface.OnSendMessageListener sendMsgListener);

    void resendMessage(IMessage msg, IConversation conversation, ChatInterface.OnSendMessageListener sendMsgListener);

    void sendDirectionalMessageSync(RedPackDirectMsgReqDate directMsgReqDate, final ChatInterface.OnSendDirectionalMsgListener listener);

    /**
     * The listener-based send that sendSyncMessage and sendDirectionalMessageWithWayType build on;
     * each passes its own wrapping listener that forwards onSuccess and onError.
     */
    void sendDirectionalMessage(RedPackDirectMsgReqDate directMsgReqDate, final ChatInterface.OnSendDirectionalMsgListener listener);

    /**
     * Overload taking the sync entity and its listener directly; sendSyncMessage shows one way to
     * meet it on top of the request-based overload.
     */
    void sendDirectionalMessage(WrappedSyncEntity syncEntity, MessageSyncCenter.SyncMessageListener syncMessageListener);

    void sendInputStatusMessage(IConversation conversation, int inputStatus);

    void setTypingStatusListener(IConversation conversation, ChatInterface.TypingStatusListener listener);

    void checkConversation(IConversation conversation);

    void sendForwardMessages(List<IMessage> chatMessages, IMessage firstMsg, String toId, ChatInterface.OnSendMessageListener sendMsgListener);

    void recallMessage(IMessage message, String targetId, IMCallback<Object> callback);

    void notifyRecallMessage(IMessage message);

    void registerMessage();

    void setRecallMessageListener(ChatInterface.RecallListener listener);

    void clearMessage(IConversation conversation, String userId, IMCallback<Boolean> callback);

    void deleteMessages(IConversation conversation, IMessage message, String userId, IMCallback<Boolean> msgTag);

    void updateMessage(IMessage msg, String currentUserId, IMCallback<Boolean> callback);

    /**
     * Annotations bound the arguments: lastMessageId is non-null, value is zero or more, and to is
     * only 0 or 1. Completion arrives through the listener's done with an error code and message.
     */
    void updateMessagePlayStatusBatch(@NonNull String lastMessageId, @IntRange(from = 0) int value, long[] messageIds, @IntRange(from = 0, to = 1) int to, boolean b, IUpdateMessagePlayStatusBatchListener listener);

    /**
     * 设置本地插入消息.
     */
    void insertLocalMessage(IConversation conversation, IMessage message, String userId, IMCallback<IMessage> callback);

    void setMessageExtra(IMessage message, String userId, String selfId, IMCallback<Boolean> callback);

    void setMessageReceivedStatus(IMessage msg, int opType, String currentUserId, IMCallback<Boolean> callback);

    void setUrgency(String url, String targetId, int way, String sign, int isMute, String highlight, String[] screenIds, IMCallback<String> callback);

    void ackUrgency(String targetId, java.util.List<AckUrgentRequestBean.MsgIds> listIds, IMCallback callBack);

    void getUrgencyList(String targetId, long index, IMCallback callBack);

    void getMessageByMessageId(String messageId, int limit, long time, String targetId, IMCallback<List<IMessage>> callback);

    void getFirstUnreadPageAsync(IConversation conversation, @IntRange(from = 1) int count, String targetId, IMCallback<List<IMessage>> callback);

    /**
     * count must be at least 1 here and in getFirstUnreadPageAsync. This overload anchors on a
     * numeric message id, while the next one anchors on a message object.
     */
    void getFocusedMessage(final IConversation conversation, long msgId, @IntRange(from = 1) int count, String targetId, IMCallback<List<IMessage>> callback);

    void getFocusedMessage(IConversation conversation, IMessage anchorMsg, final @IntRange(from = 1) int count, String userId, IMCallback<List<IMessage>> callback);

    /**
     * time and order accept -1 as their lowest allowed value and count must be at least 1; the
     * message list arrives through callback.
     */
    void getHistoryMessages(final
                                    IConversation conversation, @IntRange(from = -1) long time,
                            @IntRange(from = -1) long order, @IntRange(from = 1) int count, String userId, final IMCallback<List<IMessage>> callback);

    /**
     * get the history Message after a message
     *
     * @param conversation  会话
     * @param anchorMessage anchor message
     * @param countLimit    每页的消息条数
     * @param userId        user id
     * @param callback      result message List
     */
    void getHistoryMessagesAfter(IConversation conversation, IMessage anchorMessage, final @IntRange(from = 1) int countLimit, String userId, IMCallback<List<IMessage>> callback);

    void getMessagesByMessageIds(String targetId, int type, long[] ids, String customId, IMCallback<List<IMessage>> callback);

    /**
     * The two overloads differ in shape: this one takes a single message type with a time and a
     * string message id, the next an array of types with a numeric message id and a limit.
     */
    void getMessagesByMessageType(IConversation conversation, int messageType, long time, int value, String messageId, IMCallback<List<IMessage>> callback);

    void getMessagesByMessageType(final IConversation conversation, int[] value, long messageId, int limit, String targetId, IMCallback<List<IMessage>> callback);

    /**
     * get the history Message after a message
     *
     * @param msgId         msgId
     * @param way           way
     * @param time          时间戳
     * @param countLimit    每页的消息条数
     * @param kernalChatIds kernelChatId
     * @param callback      result message List
     */
    void getHistoryMessageAfterByMessageId(@NonNull String msgId,
                                           @IntRange(from = 0) int way,
                                           @IntRange(from = -1) long time,
                                           @IntRange(from = 1) int countLimit,
                                           String kernalChatIds,
                                           IMCallback<List<IMessage>> callback);

    void cancelFileMessage(IMessage message, String targetId);

    boolean isAdministor(IMUser user);

    void setTotalRetryTime(long currentTimeMillis);

    /**
     * Single callback for updateMessagePlayStatusBatch, receiving an error code and message
     * instead of separate success and failure methods.
     */
    interface IUpdateMessagePlayStatusBatchListener {
        void done(int errorCode, String errorMsg);
    }

    /**
     * 获取转发的消息
     *
     * @param start
     * @param fromKernelChatId
     * @param callback
     */
    void getForwardCardMessages(String previewUrl, long start, String userId, int limit, String dataType, int msgType, List<String> fromKernelChatId, IMCallback<List<BatchForwardMsgModel>> callback);
}
