/*
 * Loads the native libraries, creates one native client handle, and routes events raised by native
 * code to Java callbacks on a background thread. postEventFromNative wraps each event in a
 * CallbackHolder and queues it on EventHandler, which picks a handler by message-code range:
 * client-level events go to dispatchCallbackMessage and the rest go to the five feature
 * implementation classes. initClient has to succeed before login or any registration call, because
 * those pass the stored client handle, which stays zero until then. The feature getters build each
 * implementation once with a weak reference back to this singleton and hand it out only while the
 * login flag is set.
 */
package com.dortefen.wchat.api.internal;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.dortefen.wchat.api.Client;
import com.dortefen.wchat.api.Define;
import com.dortefen.wchat.api.ICommonTools;
import com.dortefen.wchat.api.IContacts;
import com.dortefen.wchat.api.IMessage;
import com.dortefen.wchat.api.IRecentTalk;
import com.dortefen.wchat.api.IUniversalTools;
import com.dortefen.wchat.api.bean.CallbackHolder;
import com.dortefen.wchat.api.bean.InitParams;
import com.dortefen.wchat.api.bean.LoginPair;
import com.dortefen.wchat.api.bean.LoginUserInfo;
import com.dortefen.wchat.api.utils.LogUtils;
import com.dortefen.wchat.api.utils.relinker.ReLinker;
import com.dortefen.wchat.lib.utils.GLog;

import java.lang.ref.WeakReference;
import java.util.List;

public class ClientInternal {
    private static final String LIB_WCHAT_NAME = "wchat";
    private static final String LIB_SSL_NAME = "ssl.1.0.0";
    private static final String LIB_CRYPTO_NAME = "crypto.1.0.0";


    /**
     * Codes below MSG_MESSAGE_BASE are client-level events that dispatchCallbackMessage decodes;
     * each value has to match the code that is posted for that event.
     */
    private static final int MSG_LOGIN = 1;
    private static final int MSG_CONNECT = 4;
    private static final int MSG_REG_CONTACTS_CHANGE = 17;
    private static final int MSG_REG_RECV_MSG = 18;
    private static final int MSG_REG_TALK_CHANGE = 19;
    private static final int MSG_REG_RECV_COMMAND = 23;
    private static final int MSG_CONTACTS_CB = 25;
    private static final int MSG_DB_UPGRADE = 33;

    /**
     * Each base opens a range of codes; EventHandler sends a code to the owner of the highest base
     * not above it, so 0x4002 goes to CommonToolsImp, and so does 0x5003, because the upload range
     * is routed there as well.
     */
    private static final int MSG_MESSAGE_BASE = 0x1000;
    private static final int MSG_CONTACTS_BASE = 0x2000;
    private static final int MSG_RECENT_TALK_BASE = 0x3000;
    private static final int MSG_COMMON_TOOLS_BASE = 0x4000;
    private static final int MSG_COMMON_TOOLS_UPLOAD_BASE = 0x5000;
    private static final int MSG_UNIVERSAL_TOOLS_BASE = 0x6000;
    private static final int MSG_UNIVERSAL_TOOLS_END = 0x7000;

    public static final String LOG_TAG = "ClientInternal";

    /**
     * Volatile so the getters and isLoggedIn see changes made by login or setLoggedIn on other
     * threads.
     */
    private volatile boolean loggedIn;
    private volatile String loginUserId;
    private volatile int loginType = -1;

    /**
     * Native client handle taken from init; zero means no client exists, which getClientPtr logs.
     */
    private long clientPtr;

    private CommonToolsImp commonToolsImp;
    private ContactsImp contactsImp;
    private MessageImp messageImp;
    private RecentTalkImp recentTalkImp;
    private UniversalToolsImp universalToolsImp;
    private Define.RegLoginStatusCb loginStatusCb;

    /**
     * Static because the static postEventFromNative posts through it.
     */
    private static EventHandler eventHandler;
    private  Context context;

    /**
     * Holder idiom: the JVM builds INSTANCE once, on the first getInstance call, with no explicit
     * locking.
     */
    private static class LazyHolder {
        private static final ClientInternal INSTANCE = new ClientInternal();
    }

    /**
     * Returns an array; initClient takes element 0 as the client handle for its single parameter
     * set.
     */
    private native static long[] init(InitParams[] paramItems);

    public static volatile boolean libraryLoaded = false;
    public static final Client.InitResult INIT_RESULT = new Client.InitResult();

    static {
        // Loads crypto first, then ssl, then wchat, so each library's dependencies are already in
        // the process; slot 0 of loadTimeResult records this direct attempt and slot 1 the
        // ReLinker fallback.
        try {
            System.loadLibrary(LIB_CRYPTO_NAME);
            System.loadLibrary(LIB_SSL_NAME);
            System.loadLibrary(LIB_WCHAT_NAME);
            libraryLoaded = true;
            INIT_RESULT.loadTimeResult[0] = 1;
        } catch (Throwable throwable) {
            throwable.toString();
            libraryLoaded = false;
            INIT_RESULT.loadTimeResult[0] = 0;
        }
    }

    /**
     * Runs on the looper of a background HandlerThread, so callbacks run on that thread and not on
     * the thread that posted the event.
     */
    private static class EventHandler extends Handler {

        EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Any exception a callback throws, including a ClassCastException from a mismatched
            // callback type, is logged and swallowed so the looper keeps handling later events.
            try {
                if (msg.what < MSG_MESSAGE_BASE) {
                    dispatchCallbackMessage(msg);
                } else if (msg.what < MSG_CONTACTS_BASE) {
                    MessageImp.handleMessage(msg);
                } else if (msg.what < MSG_RECENT_TALK_BASE) {
                    ContactsImp.handleMessage(msg);
                } else if (msg.what < MSG_COMMON_TOOLS_BASE) {
                    RecentTalkImp.handleMessage(msg);
                } else if (msg.what < MSG_COMMON_TOOLS_UPLOAD_BASE) {
                    CommonToolsImp.handleMessage(msg);
                } else if (msg.what < MSG_UNIVERSAL_TOOLS_BASE) {
                    CommonToolsImp.handleMessage(msg);
                } else {
                    UniversalToolsImp.handleMessage(msg);
                }
            } catch (Exception e) {
                LogUtils.e("ClientInternal handleMessage " + msg.what + " error:" + e.toString());
                e.printStackTrace();
                GLog.nativeLog(e.getMessage());
            }
        }
    }

    /**
     * Casts the stored callback to the type implied by msg.what and calls it; unknown codes are
     * ignored. Contacts-change passes arg2, while DB upgrade passes arg1 as its progress value.
     */
    private static void dispatchCallbackMessage(Message msg) {
        CallbackHolder holder = (CallbackHolder) msg.obj;
        Define.ErrorInfo errorInfo = (Define.ErrorInfo) holder.getErrorInfo();
        Object obj = holder.getObj();
        switch (msg.what) {
            case MSG_CONNECT:
                ((Client.ConnectListener) holder.getCallback()).done(errorInfo, (Define.ConnectionStatus) obj);
                break;

            case MSG_REG_CONTACTS_CHANGE:
                ((Client.RegContactsChangeCb) holder.getCallback()).done(msg.arg2);
                break;

            case MSG_REG_RECV_MSG:
                ((Client.RegReceiveMsgCb) holder.getCallback()).done((List) obj);
                break;

            case MSG_REG_TALK_CHANGE:
                ((Client.RegTalkChangeCb) holder.getCallback()).done((List) obj);
                break;

            case MSG_REG_RECV_COMMAND:
                ((Client.RegReceiveCommandCb) holder.getCallback()).done((String) obj);
                break;
            case MSG_CONTACTS_CB:
                ((Define.ContactsCb) holder.getCallback()).done((List) obj);
                break;
            case MSG_LOGIN:
                ((Client.LoginCallback) holder.getCallback()).onLoginCallback(errorInfo);
                break;
            case MSG_DB_UPGRADE:
                ((Client.RegDBUpgradeCb) holder.getCallback()).onProgress(msg.arg1);
                break;
            default:
                break;
        }
    }

    public native static void loginBatchNative(LoginPair[] loginPairs, Object callback);

    public native static void regContactsChangeCallback(long client, Object callback);

    public native static void regRecvMsgCallback(long client, Object callback);

    public native static void regTalkChangeCallback(long client, Object callback);

    public native static void logoutBatchNative(long[] client);

    public native static void regRecvCommandCallback(long client, Object callback);

    public native static void regConnectCb(long client, Object callback);
    public native static void regRegistedUserInfoChangedCb(long client, Object callback);


    public static native void SetDeviceExtraInfo(long client, String key, String value);
    public native static void setNativeNetworkStatus(Object status);
    public native static void setNativeAppStatus(Object status);
    public native static void setHttpExtendFlag(long clientPtr, long flag);
    public native static void clearNativeProxy();
    public native static void setNativeProxy(Object proxyInfo);

    public native static int getNativeSDKVersion();

    public native static void setServerLevel(int level);
    /**
     * Creates the handler thread lazily with double-checked locking when none exists yet, then
     * packs error, payload and callback into a CallbackHolder and posts it with what, arg1 and
     * arg2. Events are queued and handled one at a time, in the order they are posted.
     */
    private static void postEventFromNative(int msgWhat, int arg1, int arg2, Object errorInfo, Object obj, Object callback) {
        if (eventHandler == null) {
            synchronized (ClientInternal.class) {
                if (eventHandler == null) {
                    HandlerThread t = new HandlerThread("ClientInternalHandler", Process.THREAD_PRIORITY_BACKGROUND);
                    t.start();
                    eventHandler = new EventHandler(t.getLooper());
                }
            }
        }
        CallbackHolder holder = new CallbackHolder();
        holder.setErrorInfo(errorInfo);
        holder.setObj(obj);
        holder.setCallback(callback);
        Message message = eventHandler.obtainMessage(msgWhat, arg1, arg2, holder);
        eventHandler.sendMessage(message);
    }

    /**
     * Triggers LazyHolder class loading on first use, which runs the constructor.
     */
    public static ClientInternal getInstance(){
        return LazyHolder.INSTANCE;
    }

    /**
     * Starts the background thread whose looper runs every dispatched callback.
     */
    private ClientInternal(){
        HandlerThread t = new HandlerThread("ClientInternalHandler", Process.THREAD_PRIORITY_BACKGROUND);
        t.start();
        eventHandler = new EventHandler(t.getLooper());
    }

    /**
     * Builds the implementation on first call and keeps it even while logged out, but returns null
     * until the login flag is set, so callers must check for null; the four getters below follow
     * the same rule.
     */
    public ICommonTools getCommonTools() {
        if(null == commonToolsImp){
            commonToolsImp = new CommonToolsImp(new WeakReference<ClientInternal>(this));
        }
        return (isLoggedIn("getCommonTools") ? commonToolsImp : null);
    }

    public IContacts getContacts() {
        if(null == contactsImp){
            contactsImp = new ContactsImp(new WeakReference<ClientInternal>(this));
        }
        return (isLoggedIn("getContacts") ? contactsImp : null);
    }

    public IMessage getMessage() {
        if( null == messageImp){
            messageImp = new MessageImp(new WeakReference<ClientInternal>(this));
        }
        return (isLoggedIn("getMessage") ? messageImp : null);
    }

    public IRecentTalk getRecentTalk() {
        if( null == recentTalkImp){
            recentTalkImp = new RecentTalkImp(new WeakReference<ClientInternal>(this));
        }
        return (isLoggedIn("getRecentTalk") ? recentTalkImp : null);
    }

    public IUniversalTools getUniversalTools() {
        if( null == universalToolsImp){
            universalToolsImp = new UniversalToolsImp(new WeakReference<ClientInternal>(this));
        }
        return (isLoggedIn("getUniversalTools") ? universalToolsImp : null);
    }

    /**
     * Builds one InitParams and creates the client: if the static block loaded the libraries it
     * calls init directly, otherwise it tries the ReLinker fallback first. If anything throws and
     * either load slot recorded success, it sleeps Client.defaultLimit and retries init once, and
     * a second failure sets initSucceed to false. Example: direct load fails, the fallback sets
     * slot 1 to 1, and init throws; the retry then runs after the delay. It always returns the
     * shared static INIT_RESULT, so repeated calls update the same object.
     */
    public Client.InitResult initClient(String app_data_dir, String client_type, String app_version, String cid, int talk_limit, Context context) {
        InitParams param = new InitParams();
        param.app_data_dir = app_data_dir;
        param.client_type = client_type;
        param.app_version = app_version;
        param.talk_limit = talk_limit;
        param.app_id = cid;
        InitParams[] param_array = {param};
        // Stored before loading because loadLibraryFallback passes this context to ReLinker.
        this.context = context;

        try {
            //先尝试直接加载Lib库，如果加载成功则初始化，不成功则进行手动加载模式再次尝试
            if (libraryLoaded) {
                clientPtr = init(param_array)[0];
                INIT_RESULT.initSucceed = true;
            } else {
                boolean loaded = loadLibraryFallback();
                if (loaded) {
                    clientPtr = init(param_array)[0];
                    INIT_RESULT.initSucceed = true;
                }
            }
        } catch (Throwable throwable) {
            GLog.nativeLog(throwable.getMessage());
            //可能是加载成功了，但是创建client失败，尝试再进行一次初始化
            try {
                //加载成功但是创建失败，则延时之后再试
                if (INIT_RESULT.loadTimeResult[0] == 1 || INIT_RESULT.loadTimeResult[1] == 1) {
                    Thread.sleep(Client.defaultLimit);
                    clientPtr = init(param_array)[0];
                    INIT_RESULT.initSucceed = true;
                }
            } catch (Throwable th) {
                GLog.nativeLog(th.getMessage());
                //这种情况下，SDK不可用
                INIT_RESULT.initSucceed = false;
            }
        }
        return INIT_RESULT;
    }

    /**
     * Loads wchat through ReLinker with recursive dependency loading and version string "1",
     * discarding its log output. The listener records the outcome in libraryLoaded and
     * loadTimeResult[1], and on failure also the message in loadMsg; the method returns
     * libraryLoaded.
     */
    private boolean loadLibraryFallback() {
        //使用ReLinker 支持补丁形式加载
        ReLinker.log(new ReLinker.Logger() {
            @Override
            public void log(String message) {

            }
        }).recursively().loadLibrary(context, LIB_WCHAT_NAME, String.valueOf(1), new ReLinker.LoadListener() {
            @Override
            public void success() {
                libraryLoaded = true;
                INIT_RESULT.loadTimeResult[1] = 1;
            }

            @Override
            public void failure(String message, Throwable throwable) {
                throwable.toString();
                libraryLoaded = false;
                INIT_RESULT.loadTimeResult[1] = 0;
                INIT_RESULT.loadMsg = message;
            }
        });
        return libraryLoaded;
    }

    /**
     * Reports the volatile flag kept by updateLoginState.
     */
    public boolean isLoggedIn(String errstr) {
        return loggedIn;
    }

    /**
     * Synchronized so concurrent login and logout calls run one after another. Sends a single
     * LoginPair built with the current client handle, so initClient must have succeeded first. The
     * login flag and user are recorded right after the native call is issued, and loginStatusCb is
     * notified; the login result itself reaches callback later through a MSG_LOGIN event.
     */
    public void login(String userId, String password, String loginId, int loginType, Object callback) {
        synchronized (this)
        {
            LoginUserInfo userInfo = new LoginUserInfo(userId, loginType, loginId, password);
            LoginPair[] loginInfos = new LoginPair[]{new LoginPair(clientPtr, userInfo)};
            loginBatchNative(loginInfos, callback);
            updateLoginState(true, userId, loginType);
        }
    }

    public void logout() {
        synchronized (this) {
            if (!loggedIn) {
                // Skips the native call when no client handle exists.
                if (clientPtr != 0) {
                    logoutBatchNative(new long[]{clientPtr});
                }
            }
        }

    }

    /**
     * This and the register methods below forward to the static native overloads with the current
     * handle from getClientPtr.
     */
    public void SetDeviceExtraInfo(String key, String value) {
        SetDeviceExtraInfo(getClientPtr(), key, value);
    }


    public void regContactsChangeCallback(Object callback){
        ClientInternal.regContactsChangeCallback(getClientPtr(), callback);
    }

    public void regTalkChangeCallback(Object callback){
        ClientInternal.regTalkChangeCallback(getClientPtr(), callback);
    }

    public void regRecvMsgCallback(Object callback){
        ClientInternal.regRecvMsgCallback(getClientPtr(), callback);
    }

    public void regRecvCommandCallback(Object callback){
        ClientInternal.regRecvCommandCallback(getClientPtr(), callback);
    }

    public void regConnectCb(Object callback){
        ClientInternal.regConnectCb(getClientPtr(), callback);
    }

    public void regRegistedUserInfoChangedCb(Object callback){
        ClientInternal.regRegistedUserInfoChangedCb(getClientPtr(), callback);
    }

    /**
     * Invoked from updateLoginState on each login-state change, on the thread that made the
     * change.
     */
    public void regLoginStatusCallback(Define.RegLoginStatusCb cb){
        loginStatusCb = cb;
    }

    /**
     * With true, keeps the current user and type; with false, updateLoginState clears them.
     */
    public void setLoggedIn(boolean p){
        updateLoginState(p,loginUserId,loginType);
    }

    public void setHttpExtendFlag(long flag){
        ClientInternal.setHttpExtendFlag(getClientPtr(), flag);
    }
    /**
     * Logs an error when no client exists but still returns zero, so the native call that follows
     * receives a zero handle.
     */
    long getClientPtr(){
        if(0 == clientPtr){
            GLog.e("WChat Lib Internal", "不存在client对象！请检查是否成功初始化！");
            GLog.e("WChat Lib Internal", "不存在client对象！请检查是否成功初始化！");
            GLog.e("WChat Lib Internal", "不存在client对象！请检查是否成功初始化！");
            GLog.e("WChat Lib Internal", "不存在client对象！请检查是否成功初始化！");
            GLog.e("WChat Lib Internal", "不存在client对象！请检查是否成功初始化！");
        }
        return clientPtr;
    }
    /**
     * On false, resets the user to null and the type to -1, but the listener receives the loginId
     * and type passed in; for example, setLoggedIn(false) reports the user that was logged in,
     * together with false.
     */
    private void updateLoginState(boolean loginState, String loginId, int type) {
        loggedIn = loginState;
        if (loggedIn) {
            loginUserId = loginId;
            loginType = type;
        } else {
            loginUserId = null;
            loginType = -1;
        }
        if (loginStatusCb != null) loginStatusCb.onLoginStatus(loginId, type, loginState);
    }
}
