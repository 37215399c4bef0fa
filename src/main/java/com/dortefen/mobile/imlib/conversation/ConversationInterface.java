package com.dortefen.mobile.imlib.conversation;

import com.dortefen.mobile.imlib.IMCallback;
import com.dortefen.mobile.imlib.model.IPair;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.message.IMessage;

import java.util.List;

/**
 * Conversation operations offered by the IM layer. Methods that take a requestId hand it back
 * through IMCallback, so a reply can be matched to its call. Listener registration is keyed on the
 * listener object, so a listener must be removed with the same instance that was added.
 */
public interface ConversationInterface {

    /**
     * @param listener 参数解释请查阅{@link  ConversationChangeListener}文档
     * @desc 增加会话列表监听
     */
    void addConversationChangeListener(ConversationChangeListener listener);

    /**
     * @desc 清除会话列表监听
     */
    void clearConversationChangeListener();

    /**
     * 清除目标会话未读消息
     *
     * @param targetId 会话ID
     * @param conversationType 会话类型
     * @param callback 参数解释请查阅{ {@link IMCallback} 文档
     */
    void clearMessagesUnreadStatus(String targetId, int conversationType, IMCallback<Boolean> callback);


    /**
     * 删除指定的会话
     *
     * @param targetId 会话ID
     * @param conversationType 会话类型
     * @param callback 参数解释请查阅{ {@link IMCallback} 文档
     */
    void deleteConversation(String targetId, int conversationType, String requestId, IMCallback<Boolean> callback);


    /**
     * 删除指定的会话
     *
     * @param conversationType 会话类型
     * @param callback 参数解释请查阅{ {@link IMCallback} 文档
     */
    void deleteTalkByMsgType(int[] conversationType, String requestId, IMCallback<Boolean> callback);

    /**
     * 删除指定的会话
     * @param talkIdPairs 需要删除会话的集合
     * @param callback 参数解释请查阅{ {@link IMCallback} 文档
     */
    void deleteTalksAsync(List<IPair> talkIdPairs, String requestId, IMCallback<Boolean> callback);


    /**
     * 异步获取指定会话信息
     *
     * @param targetId 会话ID
     * @param conversationType 会话类型
     * @param callback 参数解释请查阅{ {@link IMCallback} 文档
     */
    void getConversation(String targetId, int conversationType, String requestId, IMCallback<IConversation> callback);



    /**
     * 异步获取会话列表
     *
     * @param conversationTypes 需要获取的会话类型，不传获取全部
     * @param callback 参数解释请查阅{ {@link IMCallback} 文档
     */
    void getConversationList(int[] conversationTypes, int count, String requestId, IMCallback<List<IConversation>> callback);



    /**
     * @desc 删除会话列表监听
     * @param listener 参数解释请查阅{@link  ConversationChangeListener}文档
     */
    void removeConversationChangeListener(ConversationChangeListener listener);



    /**
     * 发送已读回执
     *
     * @param targetId 目标会话ID
     * @param conversationType 会话类型
     * @param timestamp 会话已读时间，可通过 {@link IConversation#getReadOffset()} 获取
     */
    void sendReadReceiptMessage(String targetId, int conversationType, long timestamp);

    /**
     * 异步设置草稿
     *
     * @param targetId 会话ID
     * @param conversationType 会话类型
     * @param isCloudDraft
     * @param draft 草稿内容
     * @param callback 参数解释请查阅{ {@link IMCallback} 文档
     */
    void setDraftAsync(String targetId, int conversationType, int isCloudDraft, final String draft, String requestId, IMCallback<String> callback);


    /**
     * 设置目标会话为免打扰会话
     *
     * @param targetId 会话ID
     * @param conversationType 会话类型
     * @param mute 是否免打扰
     * @param callback 参数解释请查阅{ {@link IMCallback} 文档
     */
    void setMuteConversation(String targetId, int conversationType, boolean mute, String requestId, IMCallback<Boolean> callback);

    /**
     * 置顶会话
     *
     * @param targetId 会话ID
     * @param conversationType 会话类型
     * @param top 是否置顶
     * @param callback 参数解释请查阅{ {@link IMCallback} 文档
     */
    void setTopConversation(String targetId, int conversationType, boolean top, String requestId, IMCallback<Boolean> callback);


    /**
     * @desc 同步会话消息已读时间到自己其他端
     *
     * @param targetId 会话ID
     * @param conversationType 会话类型
     * @param readTime 会话已读时间，一般可通过 {@link IConversation#getReadOffset()} 获取
     */
    void syncConversationReadStatus(String targetId, int conversationType, long readTime);

    /**
     * Registers the receiver for read receipts. A receipt arrives as a full IMessage, not only a
     * read time.
     */
    void setReadReceiptListener(ReadReceiptListener listener);


    /**
     * 清除指定会话的消息
     *
     * @param targetId 会话ID
     * @param callback 参数解释请查阅{ {@link IMCallback} 文档
     */
    void clearMessage(String targetId, String requestId, IMCallback<Boolean> callback);




    /**
     * 当数据有变化时的会话监听
     */
    interface ConversationChangeListener {

        /**
         * 脏数据回调
         *
         * @param conversationList 当前会话列表集合
         */
        void onConversationChange(List<IConversation> conversationList);

        /**
         * @param count
         * @param targetId
         * @desc 未读数发生变化
         */
        void onConversationUnreadChanged(int count, String targetId);
    }

    /**
     * Reports the outcome of a read-status sync. resultCode 0 means success, and any other value
     * is failure with resultMessage explaining it.
     */
    interface SyncConversationStatusListener {
        /**
         * 同步已读状态回调
         *
         * @param resultCode 是否成功，成功0，失败其他
         * @param resultMessage 失败的描述
         */
        void onSyncConversationStatus(int resultCode, String resultMessage);
    }

    /**
     * Callback for incoming read receipts. It gets the receipt message itself, so the receiver can
     * read the target and time from it.
     */
    interface ReadReceiptListener {
        void onReadReceiptReceived(IMessage message);
    }
}
