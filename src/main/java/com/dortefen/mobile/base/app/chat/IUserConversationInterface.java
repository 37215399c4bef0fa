package com.dortefen.mobile.base.app.chat;

/**
 * 会话的基类接口，子类要实现这个接口
 */

public interface IUserConversationInterface {

    /**
     * 获得唯一的标示
     */
    String getTargetId();

    /***
     * 获得IM RoomId 或者是IM UserId
     */
    String getAnotherTargetId();

    /**
     * 获得当前发件人的信息
     */
    IImUserInterface getFromUser();

    /**
     * 获得消息的摘要信息
     */
    String getDigest();

    /**
     * 获得未读消息的数量
     */
    int getUnReadMessageCount();

    /**
     * 获取关注的最后一条消息id
     */
    long getOtherShowedLastMsgId();

    /**
     * 获取会话的类型
     */
    int getConversationType();

    /**
     * 获得接受消息的时间
     */
    long getReceivedTime();

    /**
     * 获得互动时间
     */
    long getShakeTime();

    /**
     * @return 发送消息的时间
     */
    long getSendTime();

    /**
     * 消息是否置顶
     */
    boolean isTop();

    /**
     * 消息是否屏蔽
     */
    boolean isShield();

    /**
     * 获得消息的来源
     */
    int getTargetSource();

    /**
     * 是否有屏蔽的消息
     * true 表示有
     * false 表示没有
     */
    boolean isHaveShieldUnRead();

    /**
     * 获得草稿
     */
    String getDraft();

    /**
     * 获得@我的次数
     */
    int getMentionCount();

    /**
     * 增加未读消息数
     */
    void addUnReadMessageCount();

    /**
     * Counterpart of addUnReadMessageCount: lowers the unread message count. Whether the count may
     * go below zero is left to the implementing conversation class.
     */
    void subUnReadMessageCount();
}
