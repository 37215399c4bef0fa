/*
 * Serves the recent-talk list by forwarding calls to the client's recent-talk and message
 * interfaces and converting API talk objects into the library's own Talk type. This covers
 * fetching, deleting, drafts, mute, stick and read acks. The constructor registers once with the
 * client for talk changes. Each non-empty change is moved to the linear thread, converted and
 * passed to every registered listener, but only while logged in. getTalkList also lowers the
 * reported unread count by muted talks and records a timing event. Most results are posted to the
 * callback thread, but setTalkDraft and the list form of deleteTalk call back directly from the
 * client's async callback.
 */
package com.dortefen.wchat.lib;

import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.dortefen.wchat.api.Client;
import com.dortefen.wchat.api.Define;
import com.dortefen.wchat.api.IMessage;
import com.dortefen.wchat.api.IRecentTalk;
import com.dortefen.wchat.api.bean.Talk;
import com.dortefen.wchat.lib.user.Pair;
import com.dortefen.wchat.lib.utils.GLog;
import com.dortefen.wchat.lib.utils.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

class RecentTalkManager implements ITalkService {
    private static final String tag = "RecentTalkManager";
    private static volatile RecentTalkManager instance;

    /**
     * Guarded by its own monitor in add, remove and notify; add rejects duplicates.
     */
    private final List<TalkChangeListener> talkChangeListeners;

    private RecentTalkManager() {
        talkChangeListeners = new ArrayList<>();
        Client.registerTalkChangeCallback(new Client.RegTalkChangeCb() {
            @Override
            public void done(final List<Talk> talks) {
                ClientManager.getInstance().runOnLinearThread(new Runnable() {
                    @Override
                    public void run() {
                        // Null or empty change batches are dropped, so listeners never get an
                        // empty list from this path.
                        if (talks == null || talks.isEmpty()) {
                            return;
                        }
                        notifyTalkListChanged(com.dortefen.wchat.lib.talk.Talk.buildTalks(talks));
                    }
                });
            }
        });
    }

    /**
     * Removes muted talks' unread counts from the total. A talk counts only when its unread count
     * is positive and its target info is present and muted. Example: raw 10 with a muted talk at 3
     * and an unmuted talk at 4 gives 10 - 3 = 7. A null list returns the raw count unchanged, and
     * the result is not clamped at zero.
     */
    private int subtractMutedUnread(int rawUnread, List<com.dortefen.wchat.lib.talk.Talk> talks) {
        if (talks == null) {
            return rawUnread;
        }
        int subtract = rawUnread;
        for (com.dortefen.wchat.lib.talk.Talk item : talks) {
            if (item.mNoReadMsgCount <= 0 || item.mTalkTargetInfo == null ||
                    !item.mTalkTargetInfo.isMute()) {
                continue;
            }
            subtract -= item.mNoReadMsgCount;
        }
        return subtract;
    }

    private void notifyTalkListChanged(List<com.dortefen.wchat.lib.talk.Talk> talks) {
        synchronized (talkChangeListeners) {
            // Changes arriving while logged out are dropped. The check and the listener calls
            // share the monitor, so concurrent add or remove calls wait until every listener has
            // returned.
            if (!WChatClient.getConnectionService().isLoggedIn()) {
                return;
            }
            for (TalkChangeListener listener : talkChangeListeners) {
                listener.onTalkListChanged(talks);
            }
        }
    }

    /**
     * Sends one analytics event per talk-list load: error code, milliseconds between request and
     * callback, talk count, and a JSON object mapping each talk id to its talk type. A talk whose
     * entry cannot be put is logged and left out, and talks sharing an id keep the last type.
     */
    private void trackTalkListEvent(int errorCode, List<com.dortefen.wchat.lib.talk.Talk> talks,
                                    long beforeTime, long afterTime) {
        HashMap<String, String> dns = new HashMap<>();
        dns.put("code", String.valueOf(errorCode));
        dns.put("duration", String.valueOf(afterTime - beforeTime));
        dns.put("talk_count", String.valueOf(talks.size()));
        JSONObject talkTypes = new JSONObject();
        for (com.dortefen.wchat.lib.talk.Talk talk : talks) {
            try {
                talkTypes.put(talk.getTalkId(), talk.mTalkType);
            } catch (Exception e) {
                GLog.e(tag, e.getMessage());
            }
        }
        dns.put("talk_type", talkTypes.toString());
        DataAnalysisUtils.trackEvent(WChatConstant.EVENT_CONVERSATION, dns);
    }

    /**
     * Double-checked lazy singleton; the first call also registers the talk change callback with
     * the client.
     */
    public static RecentTalkManager getInstance() {
        if (instance == null) {
            synchronized (RecentTalkManager.class) {
                if (instance == null) {
                    instance = new RecentTalkManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void ackTalkListRead(List<Pair> talkIds) {
        // Fire-and-forget: nothing happens without a message interface, and there is no result
        // callback either way.
        IMessage msg = Client.getMessage();
        if (msg != null) {
            msg.ackTalksShowAsync(ListUtils.getDoubleStringList(talkIds));
        }
    }

    @Override
    public void ackTalkRead(@NonNull String talkId, @IntRange(from = 0) int talkType) {
        // Wraps the single id and type into a one-element list and reuses the batch
        // acknowledgement.
        List<Pair> talkIds = new ArrayList<>(1);
        talkIds.add(new Pair(talkId, talkType));
        ackTalkListRead(talkIds);
    }

    @Override
    public void activeTalk(@NonNull String talkId, int talkType, boolean activeTalk) {
        // true calls activeTalk_, false calls deactiveTalk_; ignored when the recent-talk
        // interface is unavailable.
        IRecentTalk rtalk = Client.getRecentTalk();
        if (rtalk != null) {
            if (activeTalk) {
                rtalk.activeTalk_(talkId, talkType);
            } else {
                rtalk.deactiveTalk_(talkId, talkType);
            }
        }
    }

    @Override
    public void addTalkListChangeListener(@NonNull TalkChangeListener listener) {
        synchronized (talkChangeListeners) {
            // contains uses equals, so the same listener added twice is stored once.
            if (!talkChangeListeners.contains(listener)) {
                talkChangeListeners.add(listener);
            }
        }
    }

    @Override
    public void deleteTalk(@NonNull String targetId, @IntRange(from = 0) int talkType,
                           WChatClient.CallBack callBack) {
        // Single-talk form of the list-based deleteTalk, with the same callback behaviour.
        List<Pair> talkIds = new ArrayList<>(1);
        talkIds.add(new Pair(targetId, talkType));
        deleteTalk(talkIds, callBack);
    }

    @Override
    public void getTalk(@NonNull String talkId, @IntRange(from = 0) int talkType,
                        final GetTalkCallBack callBack) {
        IRecentTalk rtalk = Client.getRecentTalk();
        // An empty id is logged and returns without calling back, as does a missing recent-talk
        // interface. Otherwise the callback runs on the callback thread and gets a converted Talk
        // only when the error code is 0, else null.
        if (TextUtils.isEmpty(talkId)) {
            GLog.d(tag, "getTalk params is error.");
            return;
        }
        if (rtalk != null) {
            rtalk.getTalkByIdAsync(talkId, talkType, new Define.GetTalkByIdCb() {
                @Override
                public void getTalkByIdCb(final Define.ErrorInfo errorInfo, final Talk apiTalk) {
                    ClientManager.getInstance().runOnCallbackThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                callBack.done(errorInfo.getErrorCode(), errorInfo.getErrorMessage(),
                                        errorInfo.getErrorCode() == 0 ?
                                                com.dortefen.wchat.lib.talk.Talk.buildTalk(apiTalk) : null);
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void getTalkList(int[] talkTypes, final GetTalkListCallBack callBack) {
        // Requests talks of the given types with 0 and Integer.MAX_VALUE as the numeric arguments.
        // On the callback thread it converts the list, reports the callback's third value after
        // subtractMutedUnread, and records the timing event. No callback is made when the
        // recent-talk interface is missing.
        IRecentTalk rtalk = Client.getRecentTalk();
        if (rtalk != null) {
            final long beforeTime = System.currentTimeMillis();
            rtalk.getTalkByMsgTypeAsync(talkTypes, 0, Integer.MAX_VALUE,
                    new Define.GetTalkByMsgTypeCb() {
                        @Override
                        public void getTalkByMsgTypeCb(final Define.ErrorInfo errorInfo,
                                                       final List<Talk> talks, final int i) {
                            ClientManager.getInstance().runOnCallbackThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Taken after the hop to the callback thread, so the tracked
                                    // duration includes that queueing delay.
                                    final long afterTime = System.currentTimeMillis();
                                    GLog.i(tag, "getTalkList.errorCode=" + errorInfo.getErrorCode()
                                            + ",getTalkList.errorMessage=" + errorInfo.getErrorMessage()
                                            + ",getTalkList.size=" + (talks == null ? null : talks.size()) +
                                            ",getTalkList.unreadCount=" + i);
                                    List<com.dortefen.wchat.lib.talk.Talk> finalTalks =
                                            com.dortefen.wchat.lib.talk.Talk.buildTalks(talks);
                                    if (callBack != null) {
                                        callBack.done(errorInfo.getErrorCode(),
                                                errorInfo.getErrorMessage(), finalTalks,
                                                subtractMutedUnread(i, finalTalks));
                                    }
                                    // Runs after the caller's callback, so an exception thrown
                                    // there skips tracking.
                                    trackTalkListEvent(errorInfo.getErrorCode(), finalTalks,
                                            beforeTime, afterTime);
                                }
                            });
                        }
                    });
        }
    }

    @Override
    public void removeTalkListChangeListener(@NonNull TalkChangeListener listener) {
        synchronized (talkChangeListeners) {
            talkChangeListeners.remove(listener);
        }
    }

    @Override
    public void setTalkDraft(@NonNull String targetId, @IntRange(from = 0) int talkType,
                             @IntRange(from = 0) int draftType, String content, String data,
                             final WChatClient.CallBack callBack) {
        // An empty target id or negative talk type is rejected synchronously with
        // ERROR_INVALID_PARAM; the @IntRange annotations are build-time hints only. Valid input
        // gets its callback directly from the client's async callback rather than posted to the
        // callback thread, and nothing is called back without a recent-talk interface.
        if (TextUtils.isEmpty(targetId) || talkType < 0) {
            if (callBack != null) {
                callBack.done(WChatConstant.Error.ERROR_INVALID_PARAM.getErrorCode(),
                        WChatConstant.Error.ERROR_INVALID_PARAM.getErrorMessage());
            }
        } else {
            IRecentTalk rtalk = Client.getRecentTalk();
            if (rtalk != null) {
                rtalk.setDraftAsync(targetId, talkType, draftType, content, data,
                        new Define.ErrorOnlyCb() {
                            @Override
                            public void done(Define.ErrorInfo errorInfo) {
                                if (callBack != null) {
                                    callBack.done(errorInfo.getErrorCode(),
                                            errorInfo.getErrorMessage());
                                }
                            }
                        });
            }
        }
    }

    @Override
    public void setTalkMute(@NonNull String targetId, int talkType, boolean mute,
                            WChatClient.CallBack callBack) {
        // Muting is delegated to ContactsManager's silence setting, with the callback passed
        // through unchanged.
        ContactsManager.getInstance().setSilenceAsync(targetId, talkType, mute, callBack);
    }

    @Override
    public void setTalkStick(@NonNull String targetId, int talkType, boolean stick,
                             WChatClient.CallBack callBack) {
        // Sticking is delegated to ContactsManager's top setting, with the callback passed through
        // unchanged.
        ContactsManager.getInstance().setTopAsync(targetId, talkType, stick, callBack);
    }

    @Override
    public void deleteTalk(List<Pair> talkIds, final WChatClient.CallBack callBack) {
        // The callback runs directly on the thread of the client's async callback, unlike the
        // type-based delete below, which posts it to the callback thread.
        IRecentTalk rtalk = Client.getRecentTalk();
        if (rtalk != null) {
            rtalk.deleteTalksAsync(ListUtils.getDoubleStringList(talkIds), new Define.ErrorOnlyCb() {
                @Override
                public void done(Define.ErrorInfo errorInfo) {
                    if (callBack != null) {
                        callBack.done(errorInfo.getErrorCode(), errorInfo.getErrorMessage());
                    }
                }
            });
        }
    }

    @Override
    public void deleteTalk(int[] talkTypes, final WChatClient.CallBack callBack) {
        // Deletes talks of the given types and posts the result to the callback thread; no
        // callback without a recent-talk interface.
        IRecentTalk rtalk = Client.getRecentTalk();
        if (rtalk != null) {
            rtalk.deleteTalkByMsgTypeAsync(talkTypes, new Define.DeleteTalkByMsgTypeCb() {
                @Override
                public void deleteTalkByMsgTypeCb(final Define.ErrorInfo errorInfo) {
                    ClientManager.getInstance().runOnCallbackThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                callBack.done(errorInfo.getErrorCode(), errorInfo.getErrorMessage());
                            }
                        }
                    });
                }
            });
        }
    }
}
