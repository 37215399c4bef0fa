package com.dortefen.wchat.api;

/**
 * Every call here answers through its callback, not a return value. ClientInternal.getMessage()
 * hands this out only while logged in and returns null otherwise.
 */
public interface IMessage{

    /**
     * 获取历史记录
     * @param talkId 会话ID
     * @param talkType 会话类型
     * @param next_msg_id 初始消息ID
     * @param number 需要获取的消息数量，如果传0，则返回的结构中只有comp_msg_id字段有意义，
     * 如果谈话开始的消息条数小于number，则按实际的条数只返回msg_list部分，
     * 并且按照此种查询方式，无论是否客户端本地是否有消息，都会发起一次网络查询请求，因此在遍历完谈话中所有消息记录时，
     * 最后一次客户端请求的是number为0，compMsgId为初始消息ID来进行查询，如果仍然有消息则会按条数返回到消息。
     * @param callback
     */
    void getHistoryAsync(String talkId, int talkType, long next_msg_id, int number, Define.GetHistoryCallback callback);

    /**
     * 获取初始化消息之后的消息，包括该消息的所有消息（早->晚）
     * @param talkId 会话ID
     * @param talkType 会话类型
     * @param next_msg_id 初始化消息ID
     * @param number 需要获取的消息数量，如果传0，则返回的结构中只有comp_msg_id字段有意义，
     * 如果给出的消息在给定时间之后，并且谈话的消息（包含此消息）小于number，则按实际的条数只返回msg_list部分，
     * 并且按照此种查询方式，无论是否客户端本地是否有消息，都会发起一次网络查询请求，因此再遍历该时间段内所有消息记录时，
     * 最后一次客户端请求的是number为0，comp_msg_id为（next_msg_id + 1）或有实际意义，表示该时间段内没有消息未获取全，或者返回消息
     * 列表，表示该时间段内还有消息没有获取，继续查询
     * @param callback
     */
    void getHistoryAfterAsync(String talkId , int talkType, long next_msg_id, int number, Define.GetHistoryCallback callback);

    /**
     * 更新消息发送状态
     * @param talkId 会话ID
     * @param talkType 会话类型
     * @param localMsgId 本地消息ID
     * @param sendStatus 消息的发送状态
     * @param callback
     */
    void updateSendStatusAsync(String talkId, int talkType, long localMsgId, Define.SendStatus sendStatus, Define.UpdateSendStatusCallback callback);

    /**
     * 异步删除消息
     * @param talkId 会话ID
     * @param talkType 会话类型
     * @param localMsgId 本地消息ID（被删除的消息）
     * @param callback
     */
    void deleteByMsgIdAsync(String talkId, int talkType, long localMsgId, Define.DeleteByMsgIdCallback callback);

    /**
     * 异步保存消息
     * @param msg 需要新的保存消息
     * @param callback
     */
    void saveAsync(Define.Msg msg, Define.SaveMessageCallback callback );


    /**
     * 保存开放平台本地消息
     * @param msg 需要新的保存消息
     * @param callback
     */
    void saveFakeMsgAsync(Define.Msg msg, Define.SaveFakeMsgCallback callback);
    /**
     * 保存临时消息 临时消息只是暂存到内存
     * @param msg 需要新的保存消息
     * @param callback
     */
    void saveTempMsgAsync(Define.Msg msg, Define.SaveFakeMsgCallback callback);

    /**
     * 保存开放平台本地消息（高级版本）
     * @param msg 需要新的保存消息
     * @param callback
     */
    void saveFakeMsgAdvancedAsync(Define.Msg msg, Define.SaveFakeMsgCallback callback);

    /**
     * 异步发送消息
     * @param msg 需要发送的消息
     * @param callback
     */
    void sendAsync(final Define.Msg msg, Define.SendMessageCallback callback);

    /**
     * msgIds is an array, so one call covers many messages with the same playStatus and isOwner.
     */
    void updatePlayStatusBatchByMsgIdAsync(String talkId, int talkType,long[] msgIds, Define.PlayStatus playStatus, boolean isOwner, Define.UpdatePlayStatusBatchByMsgIdCallback callback);
    void revokeMsgByLocalIdAsync(String talkId, int talkType, long msgSeqId, Define.UndoByMsgIdCallback callback);

    void searchForMessage(String talkId, int talkType, String extra, int limit, Define.SearchForMessageCb callback);

    /**
     * Message types are strings here, while IRecentTalk queries take int[] message types.
     */
    void getTalksWithType(String[] other_ids, String[] msgtypes, int count, Define.getTalksWithTypeCallback callback);

    void getMessagesWithType(String talkId, int talkType, String[] msgtypes, long time_sort, int count, Define.getMsgsWithTypeCallback callback);

    /**
     * Answers with the same callback type as the history queries above.
     */
    void getMessagesAsync(String talk_id, int talk_type, long[] msg_id_array, Define.GetHistoryCallback callback);

    void ackUrgency(String talk_id, Define.ErrorOnlyCb callback);

    void getUrgencyList(long last_create_time, Define.MsgBoxCb callback);

    void setUrgency(String talkId, int talkType, String cardText, int msgType, String onlyShowForUserId, final String targetUserId, String[] showForUserIds, Define.ErrorOnlyCb callback);

    /**
     * msgLocalId is a String and msgSeqId an int here, unlike the long ids taken by other calls in
     * this interface.
     */
    void setEmoji(String talkId, int talkType, String msgLocalId, int msgSeqId, String buttonText, String otherButtonText, final String operate, Define.ErrorOnlyCb callback);

    /**
     * Takes no callback, so the caller gets no completion or error report.
     */
    void ackTalksShowAsync(String[] talkIds);

    /**
     * Looks up by server message id, not by the local ids used by delete and updateSendStatus.
     */
    void getMsgInfoViaServerID(String talkId, int talkType, long serverMsgId, Define.GetMsgInfoCallback callback);

    /**
     * Batch form of getMsgInfoViaServerID, answering through a list callback.
     */
    void getMsgListInfoViaServerIDs(String talkId, int talkType, long[] serverMsgId, Define.GetMsgListInfoCallback callback);

    /**
     * Identifies the message the same way setEmoji does: a String local id plus an int seq id.
     */
    void getEmojiUsers(String talkId, int talkType, String msgLocalId, int msgSeqId, String emojiCode, String userid, Define.GetEmojiUsersCb callback);
}
