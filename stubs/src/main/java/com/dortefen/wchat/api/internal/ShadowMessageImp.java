package com.dortefen.wchat.api.internal;

import com.dortefen.wchat.api.Define;
import com.dortefen.wchat.api.bean.GlobalSearchedTalk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the native methods of MessageImp (libwchat): sending, saving, history, recall,
 * read states, search and urgent marks, answered from ImServer for the logged-in user.
 */
@Implements(className = "com.dortefen.wchat.api.internal.MessageImp")
public class ShadowMessageImp {
    private static final int SEND = 4099, SAVE = 4098, HISTORY_BY_IDS = 4100, DELETE = 4101, MSG_INFO = 4102,
            MSG_LIST_INFO = 4103, PLAY_STATUS = 4114, SAVE_FAKE = 4116, HISTORY_AFTER = 4117, HISTORY = 4118,
            WITH_TYPE = 4119, TALKS_WITH_TYPE = 4120, UNDO = 4128, ACK_URGENCY = 4130, SET_URGENCY = 4131, MSG_BOX = 4132,
            SEARCH = 0x7007;

    private static String self() {
        return ImEngine.get().userKey;
    }

    private static String other(Define.Msg msg) {
        String sender = ImServer.key(msg.sender_id, msg.sender_source);
        if (ImServer.isGroup(msg.to_source) || sender.equals(self())) {
            return ImServer.key(msg.to_id, msg.to_source);
        }
        return sender;
    }

    private static void fillSender(Define.Msg msg) {
        if (msg.sender_id == null || msg.sender_id.isEmpty()) {
            msg.sender_id = ImEngine.get().userId;
            msg.sender_source = ImEngine.get().userSource;
        }
    }

    @Implementation
    protected static void sendAsync(long clientPtr, Object msg, Object callback) {
        Define.Msg m = (Define.Msg) msg;
        fillSender(m);
        ImServer server = ImEngine.server();
        try {
            ImEngine.postAnswer(SEND, ImEngine.ok(), server.send(m, false), callback);
        } catch (RuntimeException e) {
            m.send_status = Define.SendStatus.MSG_SEND_FAILED;
            Define.Msg kept = server.store(server.account(self()), other(m), m, true);
            ImEngine.postAnswer(SEND, ImEngine.error(e), kept, callback);
        }
    }

    private static Define.Msg keep(Object msg, Define.SendStatus status) {
        Define.Msg m = (Define.Msg) msg;
        fillSender(m);
        if (status != null) {
            m.send_status = status;
        }
        ImServer server = ImEngine.server();
        boolean own = ImServer.key(m.sender_id, m.sender_source).equals(self());
        return server.store(server.account(self()), other(m), m, own);
    }

    @Implementation
    protected static void saveAsync(long clientPtr, Object msg, Object callback) {
        Define.Msg m = (Define.Msg) msg;
        if (m.msg_id == 0) {
            m.msg_id = ImEngine.server().nextMsgId();
        }
        ImEngine.post(SAVE, 0, 0, ImEngine.ok(), keep(msg, null), callback);
    }

    @Implementation
    protected static void saveFakeMsgAsync(long clientPtr, Object msg, Object callback) {
        ImEngine.post(SAVE_FAKE, 0, 0, ImEngine.ok(), keep(msg, Define.SendStatus.MSG_FAKE_MSG), callback);
    }

    @Implementation
    protected static void saveFakeMsgAdvancedAsync(long clientPtr, Object msg, Object callback) {
        ImEngine.post(SAVE_FAKE, 0, 0, ImEngine.ok(), keep(msg, Define.SendStatus.MSG_CLIENT_ONLY), callback);
    }

    @Implementation
    protected static void saveTempMsgAsync(long clientPtr, Object msg, Object callback) {
        ImEngine.post(SAVE_FAKE, 0, 0, ImEngine.ok(), keep(msg, Define.SendStatus.MSG_TEMP_MSG), callback);
    }

    @Implementation
    protected static void deleteByMsgIdAsync(long clientPtr, String talkId, int talkType, String uid, int imType, long msgId, Object callback) {
        boolean done = ImEngine.server().delete(self(), ImServer.key(talkId, talkType), msgId);
        ImEngine.post(DELETE, 0, 0, done ? ImEngine.ok() : ImEngine.error(ImServer.ERROR_NOT_FOUND, "no such message"), null, callback);
    }

    @Implementation
    protected static void undoByMsgIdAsync(long clientPtr, String talkId, int talkType, String uid, int imType, long msgId, Object callback) {
        int code = ImEngine.server().recall(self(), ImServer.key(talkId, talkType), msgId);
        ImEngine.post(UNDO, 0, 0, code == 0 ? ImEngine.ok() : ImEngine.error(code, "can't recall"), null, callback);
    }

    /** The count messages before fromMsgId (a local id; -1 or 0 for the newest), oldest first. */
    @Implementation
    protected static void getHistoryAsync(long clientPtr, String talkId, int talkType, String uid, int imType, long fromMsgId, int msgCount, Object callback) {
        List<Define.Msg> all = ImEngine.server().history(self(), ImServer.key(talkId, talkType));
        int end = all.size();
        if (fromMsgId > 0) {
            end = 0;
            while (end < all.size() && all.get(end).local_id < fromMsgId) {
                end++;
            }
        }
        List<Define.Msg> page = new ArrayList<>(all.subList(Math.max(0, end - msgCount), end));
        ImEngine.post(HISTORY, 0, 0, ImEngine.ok(), page, callback);
    }

    /** The count messages after fromMsgId, oldest first. */
    @Implementation
    protected static void getHistoryAfterAsync(long clientPtr, String talkId, int talkType, String uid, int imType, long fromMsgId, int msgCount, Object callback) {
        List<Define.Msg> page = new ArrayList<>();
        for (Define.Msg m : ImEngine.server().history(self(), ImServer.key(talkId, talkType))) {
            if (m.local_id > fromMsgId && page.size() < msgCount) {
                page.add(m);
            }
        }
        ImEngine.post(HISTORY_AFTER, 0, 0, ImEngine.ok(), page, callback);
    }

    @Implementation
    protected static void getMsgListViaServerIDs(long clientPtr, String talkId, int talkType, String uid, int imType, long[] serverMsgIds, Object callback) {
        List<Define.Msg> list = new ArrayList<>();
        for (long id : serverMsgIds) {
            Define.Msg m = ImEngine.server().messageByServerId(self(), ImServer.key(talkId, talkType), id);
            if (m != null) {
                list.add(ImServer.copy(m));
            }
        }
        ImEngine.post(MSG_LIST_INFO, 0, 0, ImEngine.ok(), list, callback);
    }

    @Implementation
    protected static void getMsgInfoViaServerID(long clientPtr, String talkId, int talkType, String uid, int imType, long serverMsgId, Object callback) {
        Define.Msg m = ImEngine.server().messageByServerId(self(), ImServer.key(talkId, talkType), serverMsgId);
        ImEngine.post(MSG_INFO, 0, 0, m == null ? ImEngine.error(ImServer.ERROR_NOT_FOUND, "no such message") : ImEngine.ok(),
                m == null ? null : ImServer.copy(m), callback);
    }

    /** Messages whose content type is one of msgType, sent before sentTime (0 for any), newest count. */
    @Implementation
    protected static void getMessagesWithTypeInternal(long clientPtr, String talkId, int talkType, String uid, int imType, Object[] msgType, long sentTime, int queryMsgCount, Object callback) {
        List<Object> types = Arrays.asList(msgType);
        List<Define.Msg> hits = new ArrayList<>();
        for (Define.Msg m : ImEngine.server().history(self(), ImServer.key(talkId, talkType))) {
            if (types.contains(m.content_type) && (sentTime <= 0 || m.update_time < sentTime)) {
                hits.add(m);
            }
        }
        ImEngine.post(WITH_TYPE, 0, 0, ImEngine.ok(), new ArrayList<>(hits.subList(Math.max(0, hits.size() - queryMsgCount), hits.size())), callback);
    }

    /**
     * For each talk (id, source and two unused slots in talkType), its messages of the content
     * types in talkTypeSec: how many there are, and the newest queryTalksCount of them.
     */
    @Implementation
    protected static void getTalksWithTypeInternal(long clientPtr, Object[] talkType, Object[] talkTypeSec, int queryTalksCount, Object callback) {
        List<Object> types = Arrays.asList(talkTypeSec);
        List<GlobalSearchedTalk> result = new ArrayList<>();
        for (int i = 0; i + 1 < talkType.length; i += 4) {
            String other = ImServer.key(String.valueOf(talkType[i]), Integer.parseInt(String.valueOf(talkType[i + 1])));
            List<Define.Msg> hits = new ArrayList<>();
            for (Define.Msg m : ImEngine.server().history(self(), other)) {
                if (types.contains(m.content_type)) {
                    hits.add(m);
                }
            }
            GlobalSearchedTalk found = new GlobalSearchedTalk();
            found.talk = ImEngine.server().talk(self(), other);
            found.talk_ready = found.talk != null;
            found.extra_count = hits.size();
            found.msg_list = hits.subList(Math.max(0, hits.size() - queryTalksCount), hits.size()).toArray(new Define.Msg[0]);
            if (found.talk != null) {
                result.add(found);
            }
        }
        ImEngine.post(TALKS_WITH_TYPE, 0, 0, ImEngine.ok(), result, callback);
    }

    @Implementation
    protected static void updateSendStatusWithLocalId(long clientPtr, String talkId, int talkType, String uid, int imType, long msgId, Object sendStatus, Object callback) {
        Define.Msg m = ImEngine.server().message(self(), ImServer.key(talkId, talkType), msgId);
        if (m != null) {
            m.send_status = (Define.SendStatus) sendStatus;
        }
    }

    @Implementation
    protected static void getMessagesAsync(long clientPtr, String talkId, int talkType, String uid, int imType, long[] clientIds, Object callback) {
        List<Define.Msg> list = new ArrayList<>();
        for (long id : clientIds) {
            Define.Msg m = ImEngine.server().message(self(), ImServer.key(talkId, talkType), id);
            if (m != null) {
                list.add(ImServer.copy(m));
            }
        }
        ImEngine.post(HISTORY_BY_IDS, 0, 0, ImEngine.ok(), list, callback);
    }

    @Implementation
    protected static void updatePlayStatusBatchByMsgIdAsync(long clientPtr, String talkId, int talkType, String uid, int imType, long[] localIds, Object status, boolean isPlay, Object callback) {
        for (long id : localIds) {
            Define.Msg m = ImEngine.server().message(self(), ImServer.key(talkId, talkType), id);
            if (m != null) {
                m.play_status = (Define.PlayStatus) status;
            }
        }
        ImEngine.post(PLAY_STATUS, 0, 0, ImEngine.ok(), null, callback);
    }

    /** Local ids of the talk's messages whose content holds key. */
    @Implementation
    protected static void globalSearchForMessage(long clientPtr, String talkId, int talkType, String uid, int imType, String key, int msgCount, Object callback) {
        List<Long> ids = new ArrayList<>();
        for (Define.Msg m : ImEngine.server().history(self(), ImServer.key(talkId, talkType))) {
            if (m.content != null && m.content.contains(key) && ids.size() < msgCount) {
                ids.add(m.local_id);
            }
        }
        long[] result = new long[ids.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ids.get(i);
        }
        ImEngine.post(SEARCH, 0, 0, ImEngine.ok(), result, callback);
    }

    /** The user has seen these talks; talkId holds id, source and two unused slots for each. */
    @Implementation
    protected static void ackTalksShowAsyncInternal(long clientPtr, String[] talkId) {
        for (int i = 0; i + 1 < talkId.length; i += 4) {
            ImEngine.server().read(self(), ImServer.key(talkId[i], Integer.parseInt(talkId[i + 1])));
        }
        ImEngine.get().onTalksChanged(self());
    }

    /**
     * As MessageManager hands them on: the setter (msgId, bizId), the message's talk (category,
     * type), the urgent message's server id (fromUid), the action ("set") and the users to alert,
     * each as "id" or "id@@source".
     */
    @Implementation
    protected static void setUrgency(long clientPtr, String msgId, int bizId, String category, int type, String fromUid, String fullPath, String[] toClientIds, Object callback) {
        String[] ids = new String[toClientIds == null ? 0 : toClientIds.length];
        for (int i = 0; i < ids.length; i++) ids[i] = toClientIds[i].split("@@")[0];
        int code = ImEngine.server().markUrgent(self(), fromUid, ids);
        ImEngine.post(SET_URGENCY, 0, 0, code == 0 ? ImEngine.ok() : ImEngine.error(code, "can't mark"), null, callback);
    }

    @Implementation
    protected static void ackUrgency(long clientPtr, String msgId, Object callback) {
        int code = ImEngine.server().ackUrgency(self(), msgId);
        ImEngine.post(ACK_URGENCY, 0, 0, code == 0 ? ImEngine.ok() : ImEngine.error(code, "no such urgent message"), null, callback);
    }

    @Implementation
    protected static void getUrgencyList(long clientPtr, long lastMsgId, Object callback) {
        ImEngine.post(MSG_BOX, 0, 0, ImEngine.ok(), ImEngine.server().urgencyBox(self(), lastMsgId), callback);
    }
}
