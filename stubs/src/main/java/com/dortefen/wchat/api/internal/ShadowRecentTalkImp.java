package com.dortefen.wchat.api.internal;

import com.dortefen.wchat.api.Define;
import com.dortefen.wchat.api.bean.Talk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native methods of RecentTalkImp (libwchat): the recent talks of the
 * logged-in user with their unread counts, drafts and removal, answered from ImServer. Opening a
 * talk (activeTalk) reads it.
 */
@Implements(RecentTalkImp.class)
public class ShadowRecentTalkImp {
    private static final int TALK_BY_ID = 0x3002, TALK_BY_TYPE = 0x3003, DELETE_BY_TYPE = 0x3006,
            TALK_BY_TYPE_WITH_ARG = 0x3007, DELETE_TALKS = 0x3010, DRAFT = 0x3011, MESSAGES = 0x3012;

    private static String self() {
        return ImEngine.get().userKey;
    }

    @Implementation
    protected static void getTalkByIdAsyncN(long obj, String tag, int talkType, String dh, int source, Object callback) {
        Talk talk = ImEngine.server().talk(self(), ImServer.key(tag, talkType));
        ImEngine.post(TALK_BY_ID, 0, 0, talk == null ? ImEngine.error(ImServer.ERROR_NOT_FOUND, "no such talk") : ImEngine.ok(),
                talk, callback);
    }

    private static void postTalks(int what, int[] msgTypes, int count, Object callback) {
        List<Talk> talks = ImEngine.server().talks(self(), msgTypes);
        int unread = 0;
        for (Talk t : talks) {
            unread += t.unread_msg_count;
        }
        List<Talk> page = new ArrayList<>(talks.subList(0, Math.min(Math.max(count, 0), talks.size())));
        ImEngine.post(what, 0, unread, ImEngine.ok(), page, callback);
    }

    @Implementation
    protected static void getTalkByMsgTypeAsync(long obj, int[] msgTypes, int arg, int count, Object callback) {
        postTalks(TALK_BY_TYPE, msgTypes, count, callback);
    }

    @Implementation
    protected static void getTalkByMsgTypeAndCountAsync(long obj, int[] msgTypes, int arg1, int arg2, int count, Object callback) {
        postTalks(TALK_BY_TYPE_WITH_ARG, msgTypes, count, callback);
    }

    /** tags holds id, source and two unused slots for each talk. */
    @Implementation
    protected static void deleteTalksAsyncN(long obj, String[] tags, Object callback) {
        for (int i = 0; i + 1 < tags.length; i += 4) {
            ImEngine.server().deleteTalk(self(), ImServer.key(tags[i], Integer.parseInt(tags[i + 1])));
        }
        ImEngine.post(DELETE_TALKS, 0, 0, ImEngine.ok(), null, callback);
        ImEngine.get().onTalksChanged(self());
    }

    @Implementation
    protected static void deleteTalkByMsgTypeAsync(long obj, int[] msgTypes, Object callback) {
        for (Talk t : ImEngine.server().talks(self(), msgTypes)) {
            ImEngine.server().deleteTalk(self(), ImServer.key(t.other_id, t.other_source));
        }
        ImEngine.post(DELETE_BY_TYPE, 0, 0, ImEngine.ok(), null, callback);
        ImEngine.get().onTalksChanged(self());
    }

    @Implementation
    protected static void activeTalkN(long obj, String tag, int talkType, String dh, int source) {
        ImEngine.server().read(self(), ImServer.key(tag, talkType));
        ImEngine.get().onTalksChanged(self());
    }

    @Implementation
    protected static void deactiveTalkN(long obj, String tag, int talkType, String dh, int source) {
    }

    @Implementation
    protected static void setDraftAsyncN(long obj, String tag, int talkType, String defaultText, int defaultCode, int draftType, String draftText, String draftExtra, Object callback) {
        ImEngine.server().setDraft(self(), ImServer.key(tag, talkType), draftText);
        ImEngine.post(DRAFT, 0, 0, ImEngine.ok(), null, callback);
    }

    /** A push says a message arrived; the server already holds it, so only the talks are told. */
    @Implementation
    protected static void pushReceivedMsgN(long obj, String talkId, int talkType, String fromId, int fromScope, long msgId) {
        ImEngine.get().onTalksChanged(self());
    }

    @Implementation
    protected static void checkTalkListUserInfo(long obj) {
    }

    /** count messages from the local id firstId on, oldest first. */
    @Implementation
    protected static void getMessageListWithFirstMessageIdAsyncN(long obj, String tag, int talkType, String dh, int source, long firstId, int count, Object callback) {
        List<Define.Msg> page = new ArrayList<>();
        for (Define.Msg m : ImEngine.server().history(self(), ImServer.key(tag, talkType))) {
            if (m.local_id >= firstId && page.size() < count) {
                page.add(m);
            }
        }
        ImEngine.post(MESSAGES, 0, 0, ImEngine.ok(), page, callback);
    }
}
