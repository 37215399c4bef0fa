package com.dortefen.wchat.api;

/**
 * Obtained through ClientInternal.getRecentTalk(), which returns null until the login flag is set.
 */
public interface IRecentTalk {

    /**
     * 聊天界面显示时触发activeTalk_函数，退出聊天界面时候触发deactiveTalk_函数。
     * 该函数能够拉取详细信后的会话，然后通过推送返回聊天会话；推送的会话中已经包括contact信息.
     * 还没有和ta产生对话的会话不会返回
     * @param talkId
     */
    void activeTalk_(String talkId, int talkType);

    /**
     * @param talkId 聊天会话id
     */
    void deactiveTalk_(String talkId, int talkType);

    /**
     * 检测所有的会话，看谁的用户本地缓存失效，然后通过批量拉取用户信息接口拉取；推送会话list，包括contact信息
     */
    void checkTalkListUserInfo_();

    /**
     * 异步方式根据消息类型查询会话，结果按照倒序排列（不include本地草稿属性的）
     * @param msgTypes 需要查询的消息类型
     * @param count 限制数量
     * @param callback
     */
    void getTalkByMsgTypeAsync(int[] msgTypes, int offset, int count, Define.GetTalkByMsgTypeCb callback);

    /**
     * Same query as getTalkByMsgTypeAsync with an extra msgCount argument, and it answers through
     * the same callback type.
     */
    void getTalkByMsgTypeAndCountAsync(int[] msgTypes, int msgCount,int offset, int count, Define.GetTalkByMsgTypeCb callback);

    /**
     * 异步删除会话List（软删，但是重置了会话未读数）
     * @param talkIds 待删除会话List
     * @param callback
     */
    void deleteTalksAsync(String[] talkIds, Define.ErrorOnlyCb callback);

    /**
     * 更新会话草稿
     * @param talkId 会话ID
     * @param talkType 会话类型
     * @param timeSort 最后一条消息时间（用于排序）
     * @param draft 草稿文字（清空草稿时传递""）
     * @param callback
     */
    void setDraftAsync(String talkId, int talkType,int timeSort,String draft, String talk_reserve, Define.ErrorOnlyCb callback);


    /**
     * Takes no callback, so failures are not reported to the caller. timeSort is an int here,
     * while Talk.talk_sort_time is a long.
     */
    void pushReceivedMsg(String other_id, int talk_type, String msgType, int timeSort, long serverMsgId);

    void getTalkByIdAsync(String other_id, int talk_type, Define.GetTalkByIdCb callback);

    /**
     * Message types are int[] here, matching getTalkByMsgTypeAsync.
     */
    void deleteTalkByMsgTypeAsync(int[] msgType, Define.DeleteTalkByMsgTypeCb deleteByMsgTypeCallback);
    void getMessageListWithFirstMessageIdAsync(String other_id, int talk_type, long msgSeqID, int count,
                                               Define.getMsgsCallback callback);
}
