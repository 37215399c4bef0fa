/*
 * Exposes assorted client tools (global search, session requests to a URL, and video-call setup
 * and updates) over static native methods keyed by the client pointer from getClientPtr(). Search
 * and video-call methods wrap their native call in a Runnable run through a fresh
 * InternalCallHelper with false. The two requestSession methods call the native
 * requestSessionByBody directly and log any Throwable through GLog.nativeLog instead of throwing.
 * Replies arrive as Messages carrying a CallbackHolder, and the static handleMessage picks the
 * Define callback type by msg.what.
 */
package com.dortefen.wchat.api.internal;

import android.os.Message;

import com.dortefen.wchat.api.Define;
import com.dortefen.wchat.api.IUniversalTools;
import com.dortefen.wchat.api.bean.CallbackHolder;
import com.dortefen.wchat.api.bean.GlobalSearchResult;
import com.dortefen.wchat.lib.utils.GLog;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UniversalToolsImp extends ObjectImp implements IUniversalTools {

    // call back msg what
    private static final int MSG_REQUEST_SESSION = 0x7001;
    /**
     * Each code selects one branch in handleMessage; an unlisted value reaches default and is
     * ignored.
     */
    private static final int MSG_MERGE_USER = 0x7002;
    private static final int MSG_CHECK_MERGE = 0x7003;
    private static final int MSG_VIDEO_CALL = 0x7004;
    private static final int MSG_UPDATE_VIDEO_CALL = 0x7005;
    private static final int MSG_SEARCH_RESULT = 0x7006;
    private static final int MSG_SEARCH_FOR_MESSAGE = 0x7007;

    public UniversalToolsImp(WeakReference<ClientInternal> client) {
        super(client);
    }

    /**
     * Each branch checks the callback with instanceof before casting, so a null or mismatched
     * callback is skipped silently rather than throwing. msg.obj itself must still be a
     * CallbackHolder for the first cast.
     */
    public static void handleMessage(Message msg) {
        CallbackHolder holder = (CallbackHolder) msg.obj;
        Define.ErrorInfo errorInfo = (Define.ErrorInfo) holder.getErrorInfo();
        Object result = holder.getObj();
        Object callback = holder.getCallback();
        switch (msg.what) {
            case MSG_REQUEST_SESSION:
                if (callback instanceof Define.RequestSessionCb) {
                    ((Define.RequestSessionCb) callback).done(errorInfo, (String) result);
                }
                break;
            case MSG_MERGE_USER:
                if (callback instanceof Define.MergeUserCb) {
                    ((Define.MergeUserCb) callback).done(errorInfo);
                }
                break;
            case MSG_CHECK_MERGE:
                if (callback instanceof Define.CheckMergeCb) {
                    ((Define.CheckMergeCb) callback).done(msg.arg2 == 1 ? true : false);
                }
                break;
            case MSG_VIDEO_CALL:
                if (callback instanceof Define.VideoCallCb) {
                    ((Define.VideoCallCb) callback).done(errorInfo, (String) result);
                }
                break;
            case MSG_UPDATE_VIDEO_CALL:
                if (callback instanceof Define.UpdateVideoCallCb) {
                    ((Define.UpdateVideoCallCb) callback).done(errorInfo);
                }
                break;
            case MSG_SEARCH_RESULT:
                if (callback instanceof Define.SearchResultCb) {
                    ((Define.SearchResultCb) callback).done(errorInfo, (GlobalSearchResult) result);
                }
                break;
            case MSG_SEARCH_FOR_MESSAGE:
                if (callback instanceof Define.SearchForMessageCb) {
                    ((Define.SearchForMessageCb) callback).done(errorInfo, (long[]) result);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void globalSearch(String keyword, int arg1, int arg2, Define.SearchResultCb searchResultCallback) {
        InternalCallHelper internalCallHelper = new InternalCallHelper();
        internalCallHelper.Call(new Runnable() {

            @Override
            public void run() {
                // Positional mapping: keyword fills the native phone slot, arg1 its source and
                // arg2 its talkLimit.
                globalSearchN(getClientPtr(), keyword, arg1, arg2, searchResultCallback);
            }
        }, false);
    }

    @Override
    public void requestSessionGet(String url, HashMap<String, String> params, Define.RequestSessionCb requestSessionCb) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            try {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Every pair, the first included, is prefixed with &, so a map holding q
                    // mapped to "a b" yields "&q=a+b". HashMap iteration leaves the order of pairs
                    // unspecified.
                    sb.append("&");
                    sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=");
                    sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                // On an encoding failure the loop stops, and the pairs already appended are still
                // sent below.
                e.printStackTrace();
            }
        }
        try {
            // Runs on the calling thread rather than through InternalCallHelper; true selects the
            // GET form, and the encoded pairs travel as the paramsOrJson argument.
            requestSessionByBody(getClientPtr(), url, true, sb.toString(), requestSessionCb);
        } catch (Throwable e) {
            // Any Throwable from the native call is logged and swallowed, and this path never
            // calls the callback itself.
            GLog.nativeLog(e.getMessage());
        }
    }

    private native static void mergeUserAsyncN(long obj, String dh, int type, Object callback);

    private native static void checkUserHasMsgAsyncN(long obj, String fromId, int fromScope, Object callback);

    private native static void requestSessionByBody(long obj, String url, boolean get, String paramsOrJson, Object callback);

    private native static void updateVideoCallN(long clientPtr, String account, int uid, String userDh, int deviceType, String calleeDh, long sessionId, String caller, int callerUidType, String callee, String sessionStatus, Object callback);

    private native static void videoCallN(long clientPtr, String fromId, int fromType, String toId, int toType, String toType1, String fromId1, String userDh, Object callback);

    private native static void globalSearchN(long clientPtr, String phone, int source, int talkLimit, Object callback);

    @Override
    public void requestSessionPost(String url, JSONObject msg, Define.RequestSessionCb requestSessionCb) {
        try {
            // A null JSON body is sent as an empty string, and false marks the request as the
            // non-GET form.
            String str = msg == null ? "" : msg.toString();
            requestSessionByBody(getClientPtr(), url, false, str, requestSessionCb);
        } catch (Throwable e) {
            GLog.nativeLog(e.getMessage());
        }
    }

    @Override
    public void updateVideoCall(String account, int uid, String userDh, int deviceType, String calleeDh, long sessionId, String caller, int callerUidType, String callee, String sessionStatus, Define.UpdateVideoCallCb callback) {
        InternalCallHelper internalCallHelper = new InternalCallHelper();
        internalCallHelper.Call(new Runnable() {
            @Override
            public void run() {
                // All caller values pass straight through in the same order the native signature
                // declares.
                updateVideoCallN(getClientPtr(), account, uid, userDh, deviceType, calleeDh, sessionId, caller, callerUidType, callee, sessionStatus, callback);
            }
        }, false);
    }

    @Override
    public void videoCall(String fromId, int fromType, String toType1, String fromId1, String userDh, Define.VideoCallCb callback) {
        InternalCallHelper internalCallHelper = new InternalCallHelper();
        internalCallHelper.Call(new Runnable() {
            @Override
            public void run() {
                // no target id or type is passed here
                videoCallN(getClientPtr(), fromId, fromType, "", -1, toType1, fromId1, userDh, callback);
            }
        }, false);
    }
}
