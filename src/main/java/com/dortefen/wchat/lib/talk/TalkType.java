/*
 * Maps each talk kind to the integer code stored in mTalkType on Talk and Message. The static
 * checks come in null-safe pairs, one for Talk and one for Message. Each pair returns true only
 * when the argument is non-null and its mTalkType equals the matching constant's value, for
 * example 1005 for a group talk. No method here converts an int back to a constant.
 */
package com.dortefen.wchat.lib.talk;

import com.dortefen.wchat.lib.msg.Message;

/**
 * 类型相关的内容
 */
public enum TalkType {

    /**
     * 系统会话
     */
    TALKTYPE_SYSTEM(1),

    /**
     * 单人会话
     */
    TALKTYPE_SINGLE_TALK(2),

    /**
     * 公众号会话
     */
    TALKTYPE_PUBLIC_ACCOUNT(3),

    /**
     * 加好友
     */
    TALKTYPE_ADD_FRIEND(4),

    /**
     * 群聊
     */
    TALKTYPE_GROUP_TALK(1005);

    /**
     * This is the code compared against mTalkType. The codes are not contiguous, so ordinal()
     * cannot stand in for it.
     */
    private int value;

    private TalkType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 是否是单人会话
     */
    public static boolean isSingleTalk(Talk talk) {
        // A null talk returns false rather than throwing, and every check below follows the same
        // pattern.
        return talk != null && TALKTYPE_SINGLE_TALK.getValue() == talk.mTalkType;
    }

    /**
     * 是否是单人会话
     */
    public static boolean isSingleTalk(Message msg) {
        return msg != null && TALKTYPE_SINGLE_TALK.getValue() == msg.mTalkType;
    }

    /**
     * 是公众号会话
     */
    public static boolean isOfficialTalk(Talk talk) {
        return talk != null && TALKTYPE_PUBLIC_ACCOUNT.getValue() == talk.mTalkType;
    }

    /**
     * 是公众号会话
     */
    public static boolean isOfficialTalk(Message msg) {
        return msg != null && TALKTYPE_PUBLIC_ACCOUNT.getValue() == msg.mTalkType;
    }

    /**
     * 是系统会话
     */
    public static boolean isSystemTalk(Talk talk) {
        return talk != null && TALKTYPE_SYSTEM.getValue() == talk.mTalkType;
    }

    /**
     * 是系统会话
     */
    public static boolean isSystemTalk(Message msg) {
        return msg != null && TALKTYPE_SYSTEM.getValue() == msg.mTalkType;
    }

    /**
     * 是加好友会话
     */
    public static boolean isUserRequestTalk(Talk talk) {
        return talk != null && TALKTYPE_ADD_FRIEND.getValue() == talk.mTalkType;
    }

    /**
     * 是加好友会话
     */
    public static boolean isUserRequestTalk(Message msg) {
        return msg != null && TALKTYPE_ADD_FRIEND.getValue() == msg.mTalkType;
    }

    /**
     * 是群聊会话
     */
    public static boolean isGroupTalk(Message msg) {
        return msg != null && TALKTYPE_GROUP_TALK.getValue() == msg.mTalkType;
    }

    /**
     * 是群聊会话
     */
    public static boolean isGroupTalk(Talk talk) {
        return talk != null && TALKTYPE_GROUP_TALK.getValue() == talk.mTalkType;
    }

}
