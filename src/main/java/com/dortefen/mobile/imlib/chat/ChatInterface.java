/*
 * Declares the chat operations the messaging layer offers: paging through history; sending,
 * resending, forwarding and recalling messages; changing stored message state; urgent-message
 * calls; command listeners; and call signalling. Most results come back through IMCallback, whose
 * onSuccess and onError both carry the login id. Sends report through OnSendMessageListener, and a
 * few calls use their own nested listener types. The @IntRange and @NonNull annotations are lint
 * hints, not runtime checks, so an implementation still receives whatever a caller passes.
 */
package com.dortefen.mobile.imlib.chat;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.dortefen.mobile.base.common.callback.IRequestTaskCallBack;
import com.dortefen.mobile.imlib.IMCallback;
import com.dortefen.mobile.imlib.model.IPair;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.message.BatchForwardMsgModel;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.command.IMessageEventCommand;
import com.dortefen.mobile.imlib.model.request.RedPackDirectMsgReqDate;
import com.dortefen.wchat.lib.urgent.AckUrgentRequestBean;

import java.util.ArrayList;
import java.util.List;

public interface ChatInterface {

    /**
     * Loads one page of history keyed by messageId; the annotations limit conversationType to >=
     * 0, messageId to >= -1 and pageSize to >= 1, and the list arrives in IMCallback.onSuccess
     * along with the login id.
     */
    void getHistoryMessages(@NonNull final String conversationId,
                            @IntRange(from = 0) final int conversationType,
                            @IntRange(from = -1) final long messageId,
                            @IntRange(from = 1) final int pageSize,
                            String userId,
                            IMCallback<List<IMessage>> callback);

    void getHistoryMessagesAfter(@NonNull final String conversationId,
                                 @IntRange(from = 0) final int conversationType,
                                 @IntRange(from = -1) final long messageId,
                                 @IntRange(from = 1) final int pageSize,
                                 String userId,
                                 IMCallback<List<IMessage>> callback);

    /**
     * 获取会话中第一个未读消息所在的一页消息
     *
     * @param conversationId   会话Id
     * @param conversationType 会话类型
     */
    void getFirstUnreadPageAsync(@NonNull final String conversationId,
                                 @IntRange(from = 0) final int conversationType,
                                 @IntRange(from = 1) final int pageSize,
                                 String userId,
                                 IMCallback<List<IMessage>> callback);

    /**
     * Three no-argument states; a listener receives no conversation id or user with them.
     */
    interface TypingStatusListener {
        void isSpeaking();

        void isTyping();

        void idle();
    }

    /**
     * 发送回执消息
     *
     * @param conversationType 会话类型
     * @param conversationId   会话名
     * @param beReceivedMsgId  回执相关的消息Id
     */
    void sendReadReceiptMessage(int conversationType, String conversationId, long beReceivedMsgId);

    /**
     * Reports progress through OnSendMessageListener rather than IMCallback, so the caller gets
     * the saved model, the sent model, an updated id, or an error code with extra text.
     */
    void sendMessage(final IMessage msg, final OnSendMessageListener listener);

    void cancelFileMessage(IMessage msg, String loginId);

    void resendMessage(final IMessage msg, final OnSendMessageListener listener);

    interface OnSendMessageListener {
        void onSave(IMessage model);

        void onSend(IMessage model);

        /**
         * Only the message id is passed, not the model, so a listener that needs the message must
         * look it up itself.
         */
        void onUpdate(long messageId);

        void onError(IMessage model, int code, String extra);
    }

    interface OnReceiveMessageListener {
        void onReceived(List<IMessage> model);
    }

    void sendForwardMessage(List<IMessage> selectedMsgList,final IMessage message, final String userId,final OnSendMessageListener listener);

    void updateMessage(final IMessage imMessage, final String userId, final IMCallback<Boolean> callback);

    void setMessageExtra(final IMessage imMessage, String key, String value, IMCallback<Boolean> callback);

    /**
     * Identifies the message by conversationType, messageId and targetId rather than by an
     * IMessage; the callback's result type is Object.
     */
    void recallMessage(String ownerId,
                       final int conversationType,
                       final long messageId,
                       final String targetId,
                       final IMCallback<Object> callback);

    /**
     * 插入本地消息
     */
    void insertLocalMessage(final IConversation conversation, final IMessage imMessage, final String userId, final IMCallback<IMessage> callback);


    /**
     * 更新接收方消息状态
     *
     * @param conversationId     会话名称
     * @param conversationType   会话类型
     * @param messageId          消息id
     * @param receivedStatusFlag 接收方待更新消息状态,0:默认值;1:接收;2:已读;3:如下两种情况表示删除，1 Message消息直接删除；2 其他消息仅显示层面删除，db层做逻辑删除
     * @param ownerId            登陆方loginId
     */
    void setMessageReceivedStatus(final String conversationId, final int conversationType, final long messageId, final int receivedStatusFlag, String ownerId, IMCallback<Boolean> callback);

    /**
     * 更新前端消息播放状态
     *
     * @param ownerId          登陆方loginId
     * @param conversationType 会话类型
     * @param messageIds       消息ids
     * @param playStatus       播放状态；0:初始化，未播放正在播;1:已播放
     * @param isActiveClick    是否是被点击激活播放，true:激活播放；false:消息排序播放
     * @param listener         更新结果回调
     */
    void updateMessagePlayStatusBatch(@NonNull final String ownerId,
                                      @IntRange(from = 0) final int conversationType,
                                      final long[] messageIds,
                                      @IntRange(from = 0, to = 1) final int playStatus,
                                      boolean isActiveClick,
                                      final IUpdateMessagePlayStatusBatchListener listener);

    /**
     * Reports the outcome of updateMessagePlayStatusBatch as a code and a message instead of
     * through IMCallback.
     */
    interface IUpdateMessagePlayStatusBatchListener {
        void done(int code, String msg);
    }

    void setTotalRetryTime(long totalRetryTime);

    /**
     * 点对点或是指定人发消息
     *
     * @param ownerId            登陆方loginId
     * @param conversationType   会话类型
     * @param conversationId     会话名称
     * @param mentionList        提及列表
     * @param content            消息内容
     * @param callBack           请求回调
     */
    void sendDirectionalMessage(
            String ownerId,
            int conversationType,
            String conversationId,
            ArrayList<IPair> mentionList,
            String content,
            IRequestTaskCallBack callBack
    );

    /**
     * Used by the model-based sendDirectionalMessage overload, while the other overload takes an
     * IRequestTaskCallBack instead.
     */
    interface OnSendDirectionalMsgListener {

        void onSuccess(RedPackDirectMsgReqDate model);

        void onError(int code, String description);
    }

    /**
     * 发送指定人消息
     *
     * @param model
     * @param listener
     */
    void sendDirectionalMessage(RedPackDirectMsgReqDate model, OnSendDirectionalMsgListener listener);

    /**
     * Removal takes the listener object, so the instance passed here must be kept in order to
     * remove it later.
     */
    void addOnReceivedCommandListener(OnReceivedCommandListener listener);

    void removeOnReceivedCommandListener(OnReceivedCommandListener listener);

    void sendEventCommand(IMessageEventCommand eventCommand);

    /**
     * WRTC信令透传
     *
     * @param cmd
     */
    void dispatchWRTCCommand(String cmd);

    void startAudioRtcCall(String uid, int creatorType, String chatType, String roomId);

    void startVideoRtcCall(String uid, int creatorType, String chatType, String roomId);

    void finishAudioCall();

    void deactivateTalk(String targetId, int targetType);

    void activeTalk(String targetId, int targetType);

    interface OnReceivedCommandListener {
        void onReceivedCommand(IMessageEventCommand command);
        /**
         * Commands arrive either parsed as IMessageEventCommand or as a raw JSON string, so an
         * implementation handles both methods.
         */
        void onReceivedJSONString(String cmd);
    }

    interface RecallListener {
        void onMessageRecalled(IMessage model);
    }

    interface AvailableFilePathListener {
        void onSuccess(IMessage msg);
        void onFailed(int errorCode, String errorMessage);
    }

    /**
     * Forwarding request identified by clientSeqId and authToken, with the source chat type and
     * uid and a receiver list; results come back as BatchForwardMsgModel entries.
     */
    void getForwardMessages(String ownerId,
                            long clientSeqId,
                            String authToken,
                            int fromChatType,
                            String fromUid,
                            int toChatType,
                            List<String> receivers,
                            IMCallback<List<BatchForwardMsgModel>> listener);

    /**
     * 根据messageId去查询指定消息
     *
     * @param ownerId
     * @param conversationType
     * @param messageId
     * @param userId
     */
    void getMessageByMessageId(final String ownerId, final int conversationType, final long messageId, String userId, IMCallback<List<IMessage>> callback);

    /**
     * Unlike the history methods, messageId starts at 0 here, so the -1 allowed elsewhere is out
     * of range.
     */
    void deleteMessages(@NonNull String ownerId, @IntRange(from = 0) final int conversationType, @IntRange(from = 0) final long messageId, final String uid, IMCallback<Boolean> callback);

    /**
     * contentType is an array, so several content types can be requested in one call, starting
     * from startMessage and capped at limit.
     */
    void getMessagesWithContentType(String uid, int conversationType, String[] contentType, long startMessage, int limit, String userId, IMCallback<List<IMessage>> callback);

    void getHistoryMessageAfterByMessageId(@NonNull String ownerId, @IntRange(from = 0) int conversationType, @IntRange(from = -1) long messageId, @IntRange(from = 1) int pageSize, String userId, IMCallback<List<IMessage>> callback);

    /**
     * 加急后拉数据接口
     *
     * @param userId
     * @param paraMaxMsgId
     * @param callback
     */
    void getUrgencyList(String userId, long paraMaxMsgId, IMCallback callback);

    /**
     * messageId is a String here, whereas the other methods with a messageId parameter take a long
     * or long[], so callers convert it before calling.
     */
    void setUrgency(String conversationId,
                    String messageId,
                    int conversationType,
                    String toTrace,
                    int urgtype,
                    String urgContent,
                    String[] toids,
                    IMCallback<String> callback);

    /**
     * Like getUrgencyList, the callback has no type argument, so the value reaching onSuccess is
     * untyped and callers must cast it.
     */
    void ackUrgency(String toUid,
                    List<AckUrgentRequestBean.MsgIds> msgIds,
                    IMCallback callback);

    /**
     * Same parameters and ranges as getHistoryMessages, with messageId naming the message to focus
     * on.
     */
    void getFocusedMessage(@NonNull String conversationId,
                           @IntRange(from = 0) final int conversationType,
                           @IntRange(from = -1) final long messageId,
                           @IntRange(from = 1) final int pageSize,
                           String userId,
                           IMCallback<List<IMessage>> callback);

    void clearMessage(int conversationType, String conversationId, String userId, IMCallback<Boolean> callback);

    /**
     * 根据clientSeqId查询指定消息
     *
     */
    void getMessagesByMessageIds(String ownerId, int uid, long[] messageId, String userId, IMCallback<List<IMessage>> callback);

    interface OnRongReceiveMessageListener {
        /**
         * Unlike OnReceiveMessageListener, this gets one message at a time plus an nLeft count,
         * and it returns a boolean.
         */
        boolean onReceived(IMessage model, int nLeft);
    }
}
