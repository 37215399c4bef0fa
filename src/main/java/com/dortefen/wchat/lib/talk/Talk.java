/*
 * Holds one conversation's state without message bodies, keyed by the target id and source.
 * buildTalk copies an API-layer talk bean into this class and picks Group or Contact for the
 * target info by asking the group service whether the source is a group; buildTalks applies that
 * to a list. The string key from getTalkId joins source and id, and equals and hashCode compare
 * the same two fields, so talks with the same key are equal. Stick, mute, gender and avatar reads
 * all delegate to mTalkTargetInfo and fall back to false, 0 or null when it is absent.
 */
package com.dortefen.wchat.lib.talk;

import android.text.TextUtils;

import com.dortefen.wchat.api.Define;
import com.dortefen.wchat.lib.WChatClient;
import com.dortefen.wchat.lib.msg.Message;
import com.dortefen.wchat.lib.user.Contact;
import com.dortefen.wchat.lib.user.Group;
import com.dortefen.wchat.lib.user.Pair;
import com.dortefen.wchat.lib.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Talk，用于表明逻辑上的会话。 Talk是不包含消息内容的，消息在Message中，属于Message。
 */
public class Talk {
    /**
     * Private, so instances come only from buildTalk.
     */
    private Talk() {
    }

    /**
     * 根据id和Source生成talkId
     */
    public static String getTalkId(String id, int source) {
        // Source goes first: source 2 with id "abc" gives "2-abc". The id is not checked here, so
        // a null id yields "2-null".
        return source + "-" + id;
    }

    /**
     * 获取talkId
     */
    public String getTalkId() {
        // A null or empty target id returns "" instead of a key such as "2-null".
        if (!TextUtils.isEmpty(mTalkTargetId)) {
            return getTalkId(mTalkTargetId, mTalkTargetSource);
        } else {
            return "";
        }
    }

    /**
     * 获取talkId
     */
    public static String getTalkId(Message msg) {
        // Returns "" when the message, its talk target or the target id is null or empty, so
        // callers get a single value for "no key".
        if (msg != null) {
            Pair pair = msg.getTalkTarget();
            if (null != pair && !TextUtils.isEmpty(pair.id)) {
                return getTalkId(pair.id, pair.source);
            } else {
                return "";
            }
        }

        return "";
    }

    public long mNoReadMsgCount;
    public String mDraftBoxMsg;
    public boolean mHasAtMsg;
    public boolean isDeleted;// 是否是假删除

    public String mTalkTargetId;
    public long otherShowedLastMsgId = -1;   // 对方给自己已显示的最大消息id
    public long lastShowedMsgId = -1;   // 本端给对方的已显示最大消息id,用以判断对方已读情况
    public long lastMessageMsgId = -1;
    // 本端给对方的当前已显示的自定义消息全局更新时间
    public long latestMsgExtensionUpdateTime;
    
    public int mTalkType;

    /**
     * talk更新时间
     */
    public long mTalkUpdateTime;

    /**
     * talk用来排序的时间
     */
    public long mTalkSortTime;

    public int mTalkTargetSource;

    public UserInfo mTalkTargetInfo;
    public String sessionInfo;
    private Message lastMessage;
    public static final int NO_ID = -1;

    /**
     * Returns null for a null bean; buildTalks relies on that to skip entries.
     */
    public static Talk buildTalk(com.dortefen.wchat.api.bean.Talk talk) {
        if (talk == null) {
            return null;
        }
        Talk result = new Talk();
        result.mTalkTargetSource = talk.other_source;
        result.mTalkTargetId = talk.other_id;
        result.mNoReadMsgCount = talk.unread_msg_count;
        result.mTalkType = talk.talk_type;
        result.mTalkUpdateTime = talk.talk_update_time;
        result.mTalkSortTime = talk.talk_sort_time;
        result.mDraftBoxMsg = talk.draft;
        // Any positive unread_at count becomes true, and zero or negative becomes false;
        // is_deleted on the next line follows the same rule.
        result.mHasAtMsg = talk.unread_at > 0 ? true : false;
        result.isDeleted = talk.is_deleted > 0 ? true : false;
        result.otherShowedLastMsgId = talk.other_last_showed_msg_id;
        result.lastShowedMsgId = talk.last_showed_msg_id;
        result.sessionInfo = talk.session_info;
        if (talk.contact_info != null) {
            // The Group or Contact choice decides which parseFromSDK override runs. When
            // contact_info is null the target info stays null, which the getters below handle.
            if (WChatClient.getGroupService().isGroup(talk.contact_info.user_info.user_source)) {
                result.mTalkTargetInfo = new Group(talk.contact_info.user_info.user_id,
                        talk.contact_info.user_info.user_source);
            } else {
                result.mTalkTargetInfo = new Contact(talk.contact_info.user_info.user_id,
                        talk.contact_info.user_info.user_source);
            }
            // Runs after construction so the subclass override fills its own fields from the same
            // ContactInfo.
            result.mTalkTargetInfo.parseFromSDK(talk.contact_info);
        }

        Define.Msg lastMsg = talk.last_msg;
        // lastMessage stays null without a last_msg, while lastMessageMsgId below is copied either
        // way.
        if (lastMsg != null) {
            result.lastMessage = Message.buildMessage(lastMsg);
        }

        result.lastMessageMsgId = talk.last_msg_id;
        result.latestMsgExtensionUpdateTime = talk.latest_msg_extension_update_time;

        return result;
    }

    public static List<Talk> buildTalks(List<com.dortefen.wchat.api.bean.Talk> talks) {
        List<Talk> listTalks = new ArrayList<Talk>();
        // Null or empty input gives a new empty list, never null.
        if (talks == null || talks.isEmpty()) {
        } else {

            for (com.dortefen.wchat.api.bean.Talk talk : talks) {
                Talk talkLib = Talk.buildTalk(talk);
                if (talkLib != null) {
                    listTalks.add(talkLib);
                }
            }
        }
        return listTalks;
    }

    /**
     * 是否置顶
     * 
     * @return 是否置顶
     */
    public boolean isStick() {
        if (mTalkTargetInfo != null) {
            return mTalkTargetInfo.isStick();
        }
        return false;
    }

    /**
     * 是否免打扰
     * 
     * @return 是否免打扰
     */
    public boolean isMute() {
        if (mTalkTargetInfo != null) {
            return mTalkTargetInfo.isMute();
        }
        return false;
    }

    /**
     * 获取对方的性别
     * 
     * @return 性别
     */
    public int getTargetGender() {
        // A group target or a missing target returns 0, since gender is read only from Contact.
        if (mTalkTargetInfo != null && mTalkTargetInfo instanceof Contact) {
            return ((Contact) mTalkTargetInfo).getGender();
        }
        return 0;
    }

    /**
     * 获取对方的头像
     * 
     * @return 对方的头像
     */
    public String getTargetAvatar() {
        return mTalkTargetInfo != null ? mTalkTargetInfo.avatar : null;
    }

    @Override
    public String toString() {
        return "Talk{mTalkTargetId=" + mTalkTargetId + "\n"
                + "mTalkTargetSource=" + mTalkTargetSource + "\n"
                + "mTalkTargetInfo=" + mTalkTargetInfo + "\n"
                + "}";
    }

    public Message getLastMessage() {
        return lastMessage;
    }

    public long getTalkUpdateTime() {
        return mTalkUpdateTime;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || !(obj instanceof Talk)) {
            return false;
        }
        Talk talk = (Talk) obj;
        if (this.mTalkTargetSource != talk.mTalkTargetSource) {
            return false;
        }
        // Two null ids count as equal; otherwise String.equals decides. This matches hashCode
        // below.
        return (mTalkTargetId != null ? mTalkTargetId.equals(talk.mTalkTargetId) : talk.mTalkTargetId == null);
    }

    @Override
    public int hashCode() {
        int result = mTalkTargetId != null ? mTalkTargetId.hashCode() : 0;
        // Example: a null id with source 5 gives 0 * 31 + 5 = 5.
        result = 31 * result + mTalkTargetSource;
        return result;
    }

}
