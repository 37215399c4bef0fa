/*
 * Bridges the message API to native code, and hands native results back to the callers' callbacks.
 * Each public method wraps one static native call in a Runnable and passes it to
 * InternalCallHelper with false, giving the native side the cached client pointer, the caller's
 * arguments and the callback object. Talk-scoped calls also fill the uid and imType slots with
 * fixed placeholders. Replies come back as android Message objects whose what code is one of the
 * constants here. handleMessage unpacks the CallbackHolder and casts the callback and payload to
 * the types that code implies.
 */
package com.dortefen.wchat.api.internal;

import android.os.Message;

import androidx.annotation.NonNull;

import com.dortefen.wchat.api.Define;
import com.dortefen.wchat.api.IMessage;
import com.dortefen.wchat.api.bean.CallbackHolder;
import com.dortefen.wchat.api.bean.MsgBox;

import java.lang.ref.WeakReference;
import java.util.List;

class MessageImp extends ObjectImp implements IMessage {
    /**
     * Passed in the imType slot of every talk-scoped native call, since the public API takes no
     * such argument.
     */
    private final static int DEFAULT_INT = -1;
    /**
     * Passed in the uid slot of every talk-scoped native call, paired with DEFAULT_INT.
     */
    private final static String DEFAULT_EMPTY_STRING = "";
    /**
     * The constants are the msg.what codes that handleMessage switches on; being case labels, they
     * must all be distinct. This one is private while the others are public.
     */
    private static final int SAVE_MSG_CALLBACK = 4098;
    public static final int SEND_MSG_CALLBACK = 4099;
    public static final int GET_HISTORY_CALLBACK = 4100;
    public static final int DELETE_BY_MSG_ID = 4101;
    public static final int GET_MSG_INFO = 4102;
    public static final int GET_MSG_LIST_INFO = 4103;
    public static final int UPDATE_PLAY_STATUS = 4114;
    /**
     * Codes from here on are written as 4096 plus an offset, so SAVE_FAKE_MSG is 4096 + 20 = 4116
     * and GET_MSGS_COUNT is 4096 + 25 = 4121.
     */
    public static final int SAVE_FAKE_MSG = (1 << 12) + 20;
    public static final int GET_HISTORY_AFTER = (1 << 12) + 21;
    public static final int GET_HISTORY = (1 << 12) + 22;
    public static final int GET_MSGS_WITH_TYPE = (1 << 12) + 23;
    public static final int GET_TALKS_WITH_TYPE = (1 << 12) + 24;
    public static final int GET_MSGS_COUNT = (1 << 12) + 25;
    // 撤回消息
    public final static int UNDO_BY_MSG_ID = (1 << 12) + 32;
    public static final int ACK_URGENCY = (1 << 12) + 34;
    public static final int SET_URGENCY = (1 << 12) + 35;
    public static final int MSG_BOX = (1 << 12) + 36;
    public static final int SET_EMOJI = (1 << 12) + 37;
    public static final int GET_EMOJI_USERS = (1 << 12) + 38;
    /**
     * 4096 + 519 = 4615, far above the other codes, which run from 4098 to 4134.
     */
    public static final int MESSAGE_INFO = (1 << 12) + 519;

    /**
     * The superclass reads the native client pointer once, here, so a MessageImp built before the
     * client has a pointer keeps 0.
     */
    public MessageImp(WeakReference<ClientInternal> clientRef) {
        super(clientRef);
    }

    @Override
    public void sendAsync(final Define.Msg msg, final Define.SendMessageCallback callback) {
        // getClientPtr is evaluated inside run, but it only returns the value cached at
        // construction. The callback object goes to native unchanged and comes back inside a
        // CallbackHolder under SEND_MSG_CALLBACK.
        new InternalCallHelper().Call(new Runnable() {
            @Override
            public void run() {
                sendAsync(getClientPtr(), msg, callback);
            }
        }, false);
    }

    @Override
    public void saveAsync(final Define.Msg msg, final Define.SaveMessageCallback callback) {
        // The result returns under SAVE_MSG_CALLBACK and is cast to SaveMessageCallback with a
        // Define.Msg payload.
        new InternalCallHelper().Call(new Runnable() {
            @Override
            public void run() {
                saveAsync(getClientPtr(), msg, callback);
            }
        }, false);
    }

    @Override
    public void saveFakeMsgAsync(final Define.Msg msg, final Define.SaveFakeMsgCallback callback) {
        // SAVE_FAKE_MSG is the only case in handleMessage that casts to SaveFakeMsgCallback, the
        // type shared by this method and the two after it.
        new InternalCallHelper().Call(new Runnable() {
            @Override
            public void run() {
                saveFakeMsgAsync(getClientPtr(), msg, callback);
            }
        }, false);
    }

    @Override
    public void saveFakeMsgAdvancedAsync(final Define.Msg msg, final Define.SaveFakeMsgCallback callback) {
        new InternalCallHelper().Call(new Runnable() {
            @Override
            public void run() {
                saveFakeMsgAdvancedAsync(getClientPtr(), msg, callback);
            }
        }, false);
    }

    @Override
    public void saveTempMsgAsync(final Define.Msg msg, final Define.SaveFakeMsgCallback callback) {
        new InternalCallHelper().Call(new Runnable() {
            @Override
            public void run() {
                saveTempMsgAsync(getClientPtr(), msg, callback);
            }
        }, false);
    }

    @Override
    public void getHistoryAfterAsync(final String talkId, final int talkType, final long msgId, final int count, final Define.GetHistoryCallback callback) {
        new InternalCallHelper().Call(new Runnable() {
            @Override
            public void run() {
                // msgId goes to the native fromMsgId parameter and count to msgCount; the
                // placeholders fill uid and imType.
                getHistoryAfterAsync(getClientPtr(), talkId, talkType, DEFAULT_EMPTY_STRING, DEFAULT_INT, msgId, count, callback);
            }
        }, false);
    }

    @Override
    public void getHistoryAsync(final String talkId, final int talkType, final long msgId, final int count, final Define.GetHistoryCallback callback) {
        new InternalCallHelper().Call(new Runnable() {
            @Override
            public void run() {
                // Same argument layout as getHistoryAfterAsync; handleMessage treats GET_HISTORY
                // and GET_HISTORY_AFTER the same way, casting to GetHistoryCallback with a message
                // list.
                getHistoryAsync(getClientPtr(), talkId, talkType, DEFAULT_EMPTY_STRING, DEFAULT_INT, msgId, count, callback);
            }
        }, false);
    }

    @Override
    public void getMsgListInfoViaServerIDs(final String talkId, final int talkType, final long[] serverMsgIds, final Define.GetMsgListInfoCallback callback) {
        new InternalCallHelper().Call(new Runnable() {
            @Override
            public void run() {
                // Unlike getMessagesAsync, a null serverMsgIds is passed through as null rather
                // than replaced with an empty array.
                getMsgListViaServerIDs(getClientPtr(), talkId, talkType, DEFAULT_EMPTY_STRING, DEFAULT_INT, serverMsgIds, callback);
            }
        }, false);
    }

    @Override
    public void getMsgInfoViaServerID(final String talkId, final int talkType, final long serverMsgId, final Define.GetMsgInfoCallback callback) {
        new InternalCallHelper().Call(new Runnable() {
            @Override
            public void run() {
                // The result is cast under GET_MSG_INFO to GetMsgInfoCallback with a single
                // Define.Msg.
                getMsgInfoViaServerID(getClientPtr(), talkId, talkType, DEFAULT_EMPTY_STRING, DEFAULT_INT, serverMsgId, callback);
            }
        }, false);
    }

    @Override
    public void revokeMsgByLocalIdAsync(final String talkId, final int talkType, final long localId,
                                        final Define.UndoByMsgIdCallback callback) {
        new InternalCallHelper().Call(new Runnable() {
            @Override
            public void run() {
                // The public name says revoke but the native call is undoByMsgIdAsync. The local
                // id fills its msgId slot, and the reply is handled under UNDO_BY_MSG_ID.
                undoByMsgIdAsync(getClientPtr(), talkId, talkType, DEFAULT_EMPTY_STRING, DEFAULT_INT, localId, callback);
            }
        }, false);
    }

    @Override
    public void deleteByMsgIdAsync(final String talkId, final int talkType, final long localId,
                                   final Define.DeleteByMsgIdCallback callback) {
        new InternalCallHelper().Call(new Runnable() {
            @Override
            public void run() {
                // localId goes to the native msgId slot. The DELETE_BY_MSG_ID case delivers only
                // the error info, with no payload.
                deleteByMsgIdAsync(getClientPtr(), talkId, talkType, DEFAULT_EMPTY_STRING, DEFAULT_INT, localId, callback);
            }
        }, false);
    }

    @Override
    public void getMessagesWithType(final String talkId, final int talkType, final String[] msgTypes, final long sentTime, final int count, final Define.getMsgsWithTypeCallback callback) {
        new InternalCallHelper().Call(new Runnable() {
            @Override
            public void run() {
                // The String[] of types is accepted by the native Object[] parameter through array
                // covariance, and sentTime and count map to sentTime and queryMsgCount.
                getMessagesWithTypeInternal(getClientPtr(), talkId, talkType, DEFAULT_EMPTY_STRING, DEFAULT_INT, msgTypes, sentTime, count, callback);
            }
        }, false);
    }

    @Override
    public void getTalksWithType(final String[] talkType, final String[] talkTypeSec, final int count, final Define.getTalksWithTypeCallback callback) {
        new InternalCallHelper().Call(new Runnable() {
            @Override
            public void run() {
                // No placeholder slots here: talkType is a String[] in this method, not the int
                // used elsewhere, and both arrays go to Object[] parameters.
                getTalksWithTypeInternal(getClientPtr(), talkType, talkTypeSec, count, callback);
            }
        }, false);
    }

    @Override
    public void updateSendStatusAsync(final String talkId, final int talkType, final long localId, final Define.SendStatus sendStatus,
                                      final Define.UpdateSendStatusCallback callback) {
        new InternalCallHelper().Call(new Runnable() {
            @Override
            public void run() {
                // The SendStatus value is passed as a plain Object, so native code receives the
                // enum instance itself.
                updateSendStatusWithLocalId(getClientPtr(), talkId, talkType,
                        DEFAULT_EMPTY_STRING, DEFAULT_INT, localId, sendStatus, callback);
            }
        }, false);
    }

    @Override
    public void getMessagesAsync(final String talkId, final int talkType, final long[] localIds, final Define.GetHistoryCallback callback) {
        new InternalCallHelper().Call(new Runnable() {
            @Override
            public void run() {
                // A null localIds becomes new long[0], so native code always gets an array; for
                // example, null becomes an array of length 0.
                getMessagesAsync(getClientPtr(), talkId, talkType, DEFAULT_EMPTY_STRING, DEFAULT_INT, localIds == null ? new long[0] : localIds, callback);
            }
        }, false);
    }

    @Override
    public void updatePlayStatusBatchByMsgIdAsync(final String talkId, final int talkType, final long[] localIds, final Define.PlayStatus status, final boolean isPlay, final Define.UpdatePlayStatusBatchByMsgIdCallback callback) {
        new InternalCallHelper().Call(new Runnable() {
            @Override
            public void run() {
                // Same null-to-empty-array substitution as getMessagesAsync. isPlay and status go
                // through unchanged, and the reply comes under UPDATE_PLAY_STATUS with error info
                // only.
                updatePlayStatusBatchByMsgIdAsync(getClientPtr(), talkId, talkType, DEFAULT_EMPTY_STRING, DEFAULT_INT, localIds == null ? new long[0] : localIds, status, isPlay, callback);
            }
        }, false);
    }

    @Override
    public void searchForMessage(final String talkId, final int talkType, final String key, final int count, final Define.SearchForMessageCb callback) {
        new InternalCallHelper().Call(new Runnable() {
            @Override
            public void run() {
                // Public searchForMessage maps to the native globalSearchForMessage, with key as
                // the search text and count as msgCount.
                globalSearchForMessage(getClientPtr(), talkId, talkType, DEFAULT_EMPTY_STRING, DEFAULT_INT, key, count, callback);
            }
        }, false);
    }

    @Override
    public void ackUrgency(final String msgId, final Define.ErrorOnlyCb callback) {
        new InternalCallHelper().Call(new Runnable() {
            @Override
            public void run() {
                // ACK_URGENCY shares the ErrorOnlyCb branch with SET_URGENCY and SET_EMOJI, so
                // only error info is delivered.
                ackUrgency(getClientPtr(), msgId, callback);
            }
        }, false);
    }

    @Override
    public void setUrgency(@NonNull final String msgId, final int bizId, final String category, final int type, final String fromUid, final String fullPath, final String[] toUidList, final Define.ErrorOnlyCb callback) {
        new InternalCallHelper().Call(new Runnable() {
            @Override
            public void run() {
                // toUidList is passed as the native toClientIds array; unlike the talk-scoped
                // calls, no placeholders are added.
                setUrgency(getClientPtr(), msgId, bizId, category, type, fromUid, fullPath, toUidList, callback);
            }
        }, false);
    }

    @Override
    public void ackTalksShowAsync(final String[] talkId) {
        new InternalCallHelper().Call(new Runnable() {
            @Override
            public void run() {
                // No callback object is given to native code, so this call carries nothing that
                // handleMessage could invoke.
                ackTalksShowAsyncInternal(getClientPtr(), talkId);
            }
        }, false);
    }

    @Override
    public void getUrgencyList(final long lastMsgId, final Define.MsgBoxCb callback) {
        new InternalCallHelper().Call(new Runnable() {
            @Override
            public void run() {
                // The MSG_BOX case casts the callback to MsgBoxCb and the payload to MsgBox.
                getUrgencyList(getClientPtr(), lastMsgId, callback);
            }
        }, false);
    }

    @Override
    public void setEmoji(final String msgId, final int bizId, final String category, final int type, final String fromUid, final String fullPath, final String uidList, final Define.ErrorOnlyCb callback) {
        new InternalCallHelper().Call(new Runnable() {
            @Override
            public void run() {
                // uidList is a single String here, whereas setUrgency takes a String array.
                setEmoji(getClientPtr(), msgId, bizId, category, type, fromUid, fullPath, uidList, callback);
            }
        }, false);
    }

    @Override
    public void getEmojiUsers(final String msgId, final int bizId, final String category, final int type, final String fromUid, final String fullPath, final Define.GetEmojiUsersCb callback) {
        new InternalCallHelper().Call(new Runnable() {
            @Override
            public void run() {
                // The GET_EMOJI_USERS case delivers an unparameterised List payload to
                // GetEmojiUsersCb.
                getEmojiUsers(getClientPtr(), msgId, bizId, category, type, fromUid, fullPath, callback);
            }
        }, false);
    }

    /**
     * jni 回调响应
     */
    public static void handleMessage(Message msg) {
        // Precondition: msg.obj must be a CallbackHolder; anything else throws ClassCastException
        // before the switch.
        CallbackHolder obj = (CallbackHolder) msg.obj;
        Define.ErrorInfo info = (Define.ErrorInfo) obj.getErrorInfo();
        // The payload type depends on msg.what: a Msg, a List, a MsgBox, a numeric String, or
        // nothing at all for the error-only codes.
        Object objInfo = obj.getObj();
        // A what value with no case falls through silently, and no callback runs.
        switch (msg.what) {
            case SAVE_MSG_CALLBACK:
                ((Define.SaveMessageCallback) obj.getCallback()).saveMsgCallback(info, (Define.Msg) objInfo);
                break;
            case SEND_MSG_CALLBACK:
                ((Define.SendMessageCallback) obj.getCallback()).sendMsgCallback(info, (Define.Msg) objInfo);
                break;
            // Both this code and the GET_HISTORY pair below deliver a List of Define.Msg to
            // GetHistoryCallback.
            case GET_HISTORY_CALLBACK:
                ((Define.GetHistoryCallback) obj.getCallback()).getHistoryCallback(info, (List<Define.Msg>) objInfo);
                break;
            case DELETE_BY_MSG_ID:
                ((Define.DeleteByMsgIdCallback) obj.getCallback()).deleteByMsgIdCallback(info);
                break;
            case GET_MSG_INFO:
                ((Define.GetMsgInfoCallback) obj.getCallback()).done(info, (Define.Msg) objInfo);
                break;
            case UNDO_BY_MSG_ID:
                ((Define.UndoByMsgIdCallback) obj.getCallback()).undoByMsgIdCallback(info);
                break;
            // All three fake/temp save methods take SaveFakeMsgCallback, and this is the case that
            // casts to it.
            case SAVE_FAKE_MSG:
                ((Define.SaveFakeMsgCallback) obj.getCallback()).done(info, (Define.Msg) objInfo);
                break;
            case GET_HISTORY_AFTER:
            case GET_HISTORY:
                ((Define.GetHistoryCallback) obj.getCallback()).getHistoryCallback(info, (List<Define.Msg>) objInfo);
                break;
            case UPDATE_PLAY_STATUS:
                ((Define.UpdatePlayStatusBatchByMsgIdCallback) obj.getCallback()).updatePlayStatusBatchByMsgIdCallback(info);
                break;
            case GET_MSGS_WITH_TYPE:
                ((Define.getMsgsWithTypeCallback) obj.getCallback()).done(info, (List<Define.Msg>) objInfo);
                break;
            case GET_TALKS_WITH_TYPE:
                ((Define.getTalksWithTypeCallback) obj.getCallback()).done(info, (List) objInfo);
                break;
            case GET_MSG_LIST_INFO:
                ((Define.GetMsgListInfoCallback)obj.getCallback()).done(info, (List<Define.Msg>) objInfo);
                break;
            case GET_MSGS_COUNT:
                ((Define.getMsgsCountCallback)obj.getCallback()).done(info, Integer.valueOf((String)objInfo));
                break;
            // Three codes share one branch because each of them delivers error info only.
            case ACK_URGENCY:
            case SET_URGENCY:
            case SET_EMOJI:
                ((Define.ErrorOnlyCb)obj.getCallback()).done(info);
                break;
            case MSG_BOX:
                ((Define.MsgBoxCb)obj.getCallback()).done(info, (MsgBox) objInfo);
                break;
            case MESSAGE_INFO:
                ((Define.MessageInfoCb)obj.getCallback()).done(info, (List) objInfo);
                break;
            case GET_EMOJI_USERS:
                ((Define.GetEmojiUsersCb)obj.getCallback()).done(info, (List) objInfo);
                break;
        }
    }

    /**
     * Every native takes the client pointer as its first argument; if the client was missing at
     * construction, that value is 0.
     */
    private native static void sendAsync(long clientPtr, Object msg, Object callback);
    private native static void saveAsync(long clientPtr, Object msg, Object callback);
    private native static void saveFakeMsgAsync(long clientPtr, Object msg, Object callback);
    private native static void saveFakeMsgAdvancedAsync(long clientPtr, Object msg, Object callback);
    private native static void saveTempMsgAsync(long clientPtr, Object msg, Object callback);
    /**
     * For the talk-scoped natives, the uid and imType parameters always receive
     * DEFAULT_EMPTY_STRING and DEFAULT_INT from the public wrappers.
     */
    private native static void deleteByMsgIdAsync(long clientPtr, String talkId, int talkType, String uid, int imType, long msgId, Object callback);
    private native static void undoByMsgIdAsync(long clientPtr, String talkId, int talkType, String uid, int imType, long msgId, Object callback);
    private native static void getHistoryAfterAsync(long clientPtr, String talkId, int talkType, String uid, int imType, long fromMsgId, int msgCount, Object callback);
    private native static void getHistoryAsync(long clientPtr, String talkId, int talkType, String uid, int imType, long fromMsgId, int msgCount, Object callback);
    private native static void getMsgListViaServerIDs(long clientPtr, String talkId, int talkType, String uid, int imType, long[] serverMsgIds, Object callback);
    private native static void getMsgInfoViaServerID(long clientPtr, String talkId, int talkType, String uid, int imType, long serverMsgId, Object callback);
    private native static void getMessagesWithTypeInternal(long clientPtr, String talkId, int talkType, String uid, int imType, Object[] msgType, long sentTime, int queryMsgCount, Object callback);
    private native static void getTalksWithTypeInternal(long clientPtr, Object[] talkType, Object[] talkTypeSec, int queryTalksCount, Object callback);
    private native static void updateSendStatusWithLocalId(long clientPtr, String talkId, int talkType, String uid, int imType, long msgId, Object sendStatus, Object callback);

    /**
     * clientIds always receives a non-null array, because getMessagesAsync replaces null with an
     * empty one.
     */
    private native static void getMessagesAsync(long clientPtr, String talkId, int talkType, String uid, int imType, long[] clientIds, Object callback);

    // 更新消息已读、未读标识
    private native static void updatePlayStatusBatchByMsgIdAsync(long clientPtr, String talkId, int talkType, String uid, int imType, long[] localIds, Object status, boolean isPlay, Object callback);

    // 全文搜索
    private native static void globalSearchForMessage(long clientPtr, String talkId, int talkType, String uid, int imType, String key, int msgCount, Object callback);

    // 消息盒子已读
    private native static void ackTalksShowAsyncInternal(long clientPtr, String[] talkId);

    // 消息盒子设置消息加急
    private native static void setUrgency(long clientPtr, String msgId, int bizId, String category, int type, String fromUid, String fullPath, String[] toClientIds, Object callback);

    // 消息盒子加急已读
    private native static void ackUrgency(long clientPtr, String msgId, Object callback);

    // 消息盒子请求最新数据
    private native static void getUrgencyList(long clientPtr, long lastMsgId, Object callback);

    // 消息设置表情
    private native static void setEmoji(long clientPtr, String msgId, int bizId, String category, int type, String fromUid, String fullPath, String uidList, Object callback);

    // 消息查询设置表情详情
    private native static void getEmojiUsers(long clientPtr, String msgId, int bizId, String category, int type, String fromUid, String fullPath, Object callback);
}
