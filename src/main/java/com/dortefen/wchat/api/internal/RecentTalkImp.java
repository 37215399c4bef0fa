/*
 * Bridges the recent-talk API to native code. Each public method wraps one static native call in a
 * Runnable and hands it to a fresh InternalCallHelper with the flag false, passing the client
 * pointer from getClientPtr() as the first argument. Caller callbacks travel to the native side as
 * plain Objects. Results come back as android Messages whose obj is a CallbackHolder, and the
 * static handleMessage switches on msg.what to cast the held callback to the matching Define
 * interface and invoke it. Most talk-level calls also send the instance fields extraText and
 * extraCode.
 */
package com.dortefen.wchat.api.internal;

import android.os.Message;

import com.dortefen.wchat.api.Define;
import com.dortefen.wchat.api.IRecentTalk;
import com.dortefen.wchat.api.bean.CallbackHolder;
import com.dortefen.wchat.api.bean.Talk;

import java.lang.ref.WeakReference;
import java.util.List;

class RecentTalkImp extends ObjectImp implements IRecentTalk {

    /**
     * Values of msg.what that handleMessage dispatches on; a Message whose what matches none of
     * them falls to the default branch and no callback is invoked.
     */
    private static final int MSG_GET_TALK_BY_ID = 0x3002;
    private static final int MSG_GET_TALK_BY_MSG_TYPE = 0x3003;
    private static final int MSG_DELETE_TALK_BY_MSG_TYPE = 0x3006;
    private static final int MSG_GET_TALK_BY_MSG_TYPE_WITH_ARG = 0x3007;
    private static final int MSG_ERROR_ONLY_FIRST = 0x3010;
    private static final int MSG_ERROR_ONLY_SECOND = 0x3011;
    private static final int MSG_GET_MESSAGES = 0x3012;

    /**
     * Sent in the dh and source slots of activeTalkN, deactiveTalkN, getTalkByIdAsyncN and
     * getMessageListWithFirstMessageIdAsyncN, and as defaultText and defaultCode of
     * setDraftAsyncN.
     */
    private String extraText = "";
    private int extraCode = -1;

    /**
     * Expects msg.obj to be a CallbackHolder, or the cast throws ClassCastException. No instanceof
     * check is made on the held callback either, so a callback of the wrong Define type throws at
     * its cast inside the matching branch.
     */
    public static void handleMessage(Message msg) {
        CallbackHolder holder = (CallbackHolder) msg.obj;
        // Error info and result object are read before the switch, so every branch, including
        // default, pulls them from the holder.
        Define.ErrorInfo errorInfo = (Define.ErrorInfo) holder.getErrorInfo();
        Object obj = holder.getObj();
        switch (msg.what) {
            // Both error-only codes take the same path and end in ErrorOnlyCb.done with just the
            // error info.
            case MSG_ERROR_ONLY_FIRST:
                ((Define.ErrorOnlyCb) holder.getCallback()).done(errorInfo);
                break;
            case MSG_ERROR_ONLY_SECOND:
                ((Define.ErrorOnlyCb) holder.getCallback()).done(errorInfo);
                break;
            case MSG_GET_TALK_BY_ID:
                ((Define.GetTalkByIdCb) holder.getCallback()).getTalkByIdCb(errorInfo, (Talk) obj);
                break;
            case MSG_GET_TALK_BY_MSG_TYPE:
                ((Define.GetTalkByMsgTypeCb) holder.getCallback()).getTalkByMsgTypeCb(errorInfo, (java.util.List) obj, msg.arg2);
                break;
            // Same delivery as MSG_GET_TALK_BY_MSG_TYPE, so the count and arg variants reach one
            // callback method.
            case MSG_GET_TALK_BY_MSG_TYPE_WITH_ARG:
                ((Define.GetTalkByMsgTypeCb) holder.getCallback()).getTalkByMsgTypeCb(errorInfo, (java.util.List) obj, msg.arg2);
                break;
            case MSG_DELETE_TALK_BY_MSG_TYPE:
                ((Define.DeleteTalkByMsgTypeCb) holder.getCallback()).deleteTalkByMsgTypeCb(errorInfo);
                break;
            case MSG_GET_MESSAGES:
                ((Define.getMsgsCallback) holder.getCallback()).done(errorInfo, (List) obj);
                break;
            default:
                break;
        }
    }

    public RecentTalkImp(WeakReference<ClientInternal> client) {
        super(client);
    }

    @Override
    public void activeTalk_(String tag, int talkType) {
        InternalCallHelper internalCallHelper = new InternalCallHelper();
        internalCallHelper.Call(new Runnable() {
            @Override
            public void run() {
                // getClientPtr() is evaluated inside run(), so the pointer used is the one current
                // when the helper runs the task, not when activeTalk_ was called.
                activeTalkN(getClientPtr(), tag, talkType, extraText, extraCode);
            }
        }, false);
    }

    @Override
    public void deactiveTalk_(String tag, int talkType) {
        InternalCallHelper internalCallHelper = new InternalCallHelper();
        internalCallHelper.Call(new Runnable() {
            @Override
            public void run() {
                deactiveTalkN(getClientPtr(), tag, talkType, extraText, extraCode);
            }
        }, false);
    }

    @Override
    public void getMessageListWithFirstMessageIdAsync(String source, int msgType, long firstId, int count, Define.getMsgsCallback callback) {
        InternalCallHelper internalCallHelper = new InternalCallHelper();
        internalCallHelper.Call(new Runnable() {
            @Override
            public void run() {
                // Arguments are positional: source fills the native tag slot and msgType its
                // talkType slot, followed by extraText and extraCode, then firstId and count.
                getMessageListWithFirstMessageIdAsyncN(getClientPtr(), source, msgType, extraText, extraCode, firstId, count, callback);
            }
        }, false);

    }

    @Override
    public void getTalkByIdAsync(String source, int msgType, Define.GetTalkByIdCb getByIdCallback) {
        InternalCallHelper internalCallHelper = new InternalCallHelper();
        internalCallHelper.Call(new Runnable() {
            @Override
            public void run() {
                // Same positional mapping as the message-list call: source becomes tag and msgType
                // becomes talkType.
                getTalkByIdAsyncN(getClientPtr(), source, msgType, extraText, extraCode, getByIdCallback);
            }
        }, false);
    }

    @Override
    public void getTalkByMsgTypeAndCountAsync(int[] msgType, int arg1, int arg2, int count, Define.GetTalkByMsgTypeCb callback) {
        InternalCallHelper internalCallHelper = new InternalCallHelper();

        internalCallHelper.Call(new Runnable() {
            @Override
            public void run() {
                int[] type = msgType;
                // A null msgType is replaced with an empty array inside the task, so the native
                // call never gets null; e.g. a call with msgType null, arg1 0, arg2 0, count 20
                // reaches native with a zero-length array.
                if (msgType == null) {
                    type = new int[0];
                }
                getTalkByMsgTypeAndCountAsync(getClientPtr(), type, arg1, arg2, count, callback);
            }
        }, false);
    }

    @Override
    public void getTalkByMsgTypeAsync(int[] msgType, int arg, int count, Define.GetTalkByMsgTypeCb callback) {
        InternalCallHelper internalCallHelper = new InternalCallHelper();

        internalCallHelper.Call(new Runnable() {
            @Override
            public void run() {
                int[] type = msgType;
                // Same null-to-empty substitution as the count variant, done at run time within
                // the Runnable.
                if (msgType == null) {
                    type = new int[0];
                }
                getTalkByMsgTypeAsync(getClientPtr(), type, arg, count, callback);
            }
        }, false);
    }

    @Override
    public void deleteTalksAsync(String[] params, Define.ErrorOnlyCb callback) {
        InternalCallHelper internalCallHelper = new InternalCallHelper();

        internalCallHelper.Call(new Runnable() {
            @Override
            public void run() {
                deleteTalksAsyncN(getClientPtr(), params, callback);
            }
        }, false);
    }

    @Override
    public void setDraftAsync(String tag, int talkType, int draftType, String draftText, String draftExtra, Define.ErrorOnlyCb callback) {
        InternalCallHelper internalCallHelper = new InternalCallHelper();
        internalCallHelper.Call(new Runnable() {
            @Override
            public void run() {
                // extraText and extraCode fill the native defaultText and defaultCode parameters,
                // ahead of the caller's draft type, text and extra.
                setDraftAsyncN(getClientPtr(), tag, talkType, extraText, extraCode, draftType, draftText, draftExtra, callback);
            }
        }, false);
    }

    @Override
    public void pushReceivedMsg(String talkId, int talkType, String fromId, int fromScope, long msgId) {
        InternalCallHelper internalCallHelper = new InternalCallHelper();
        internalCallHelper.Call(new Runnable() {
            @Override
            public void run() {
                pushReceivedMsgN(getClientPtr(), talkId, talkType, fromId, fromScope, msgId);
            }
        }, false);
    }

    @Override
    public void checkTalkListUserInfo_() {
        InternalCallHelper internalCallHelper = new InternalCallHelper();
        internalCallHelper.Call(new Runnable() {
            @Override
            public void run() {
                checkTalkListUserInfo(getClientPtr());
            }
        }, false);
    }

    @Override
    public void deleteTalkByMsgTypeAsync(int[] msgTypes, Define.DeleteTalkByMsgTypeCb callback) {
        InternalCallHelper internalCallHelper = new InternalCallHelper();
        internalCallHelper.Call(new Runnable() {
            @Override
            public void run() {
                // A null msgTypes is turned into an empty array here too, before it crosses into
                // native code.
                deleteTalkByMsgTypeAsync(getClientPtr(), msgTypes == null ? new int[0] : msgTypes, callback);
            }
        }, false);
    }

    /**
     * Each native takes the client pointer first, and where a callback is present it is passed
     * untyped as Object; handleMessage restores its type by cast.
     */
    private native static void getMessageListWithFirstMessageIdAsyncN(long obj,
                                                                      String tag,
                                                                      int talkType, String dh, int source, long firstId, int count, Object callback);

    private native static void getTalkByIdAsyncN(long obj, String tag, int talkType, String dh, int source, Object callback);

    private native static void getTalkByMsgTypeAndCountAsync(long obj, int[] msgTypes, int arg1, int arg2, int count, Object callback);

    private native static void getTalkByMsgTypeAsync(long obj, int[] msgTypes, int arg, int count, Object callback);

    private native static void deleteTalksAsyncN(long obj, String[] tags, Object callback);

    private native static void deleteTalkByMsgTypeAsync(long obj, int[] msgTypes, Object callback);

    private native static void deactiveTalkN(long obj, String tag, int talkType, String dh, int source);

    private native static void activeTalkN(long obj, String tag, int talkType, String dh, int Source);

    private native static void setDraftAsyncN(long obj, String tag, int talkType, String defaultText, int defaultCode, int draftType, String draftText, String draftExtra, Object callback);

    private native static void pushReceivedMsgN(long obj, String talkId, int talkType, String fromId, int fromScope, long msgId);

    public native static void checkTalkListUserInfo(long obj);

}
