/*
 * Declares conversation-list operations: fetching talks filtered by an array of types or one talk
 * by cid and talkType, acknowledging reads, setting drafts, pinning, muting, deleting and marking
 * a talk active. Changes to the list are pushed to registered TalkChangeListener objects.
 */
package com.dortefen.wchat.lib;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.dortefen.wchat.lib.talk.Talk;
import com.dortefen.wchat.lib.user.Pair;

import java.util.List;

public interface ITalkService {
    interface  GetTalkCallBack {
        void done(int code, String desc, Talk talk);
    }

    interface GetTalkListCallBack {

        /**
         * Returns the unread-message total together with the talk list, so no separate count call
         * is needed.
         */
        void done(int code, String desc, List<Talk> talks, int countOfTotalUnreadMsgs);
    }

    void getTalkList(int[] types, GetTalkListCallBack callBack);

    /**
     * Acknowledges many talks at once, each given as a Pair. ackTalkRead does the same for a
     * single cid and talkType.
     */
    void ackTalkListRead(List<Pair> talks);

    void ackTalkRead(@NonNull String cid, @IntRange(from = 0) int talkType);

    interface  TalkChangeListener{
        void onTalkListChanged(List<Talk> talks);
    }
    void addTalkListChangeListener(@NonNull TalkChangeListener talkChangeListener);
    void removeTalkListChangeListener(@NonNull TalkChangeListener talkChangeListener);

    /**
     * draftType is non-negative. Content and extra are both plain strings.
     */
    void setTalkDraft(@NonNull String cid, @IntRange(from = 0) int talkType, @IntRange(from = 0) int draftType,
                      String draftContent, String draftExtra, WChatClient.CallBack callBack);
    void setTalkStick(@NonNull String myCid, int talkType, boolean isStick, WChatClient.CallBack callBack);
    void setTalkMute(@NonNull String myCid, int talkType, boolean isMute, WChatClient.CallBack callBack);

    /**
     * The single overload takes cid and talkType. The others take a Pair list or an int array.
     */
    void deleteTalk(@NonNull String cid, @IntRange(from = 0) int talkType, WChatClient.CallBack callBack);
    void deleteTalk(List<Pair> idList, WChatClient.CallBack callBack);
    void deleteTalk(int[] idList, WChatClient.CallBack callBack);

    void getTalk(@NonNull String cid, @IntRange(from = 0) int talkType, GetTalkCallBack getTalkCallBack);

    /**
     * status is a plain boolean flag for the given talk.
     */
    void activeTalk(@NonNull String cid, @IntRange(from = 0) int talkType, boolean status);
}
