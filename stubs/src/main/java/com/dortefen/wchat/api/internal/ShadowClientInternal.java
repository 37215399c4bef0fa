package com.dortefen.wchat.api.internal;

import com.dortefen.wchat.api.Define;
import com.dortefen.wchat.api.bean.InitParams;
import com.dortefen.wchat.api.bean.LoginPair;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native methods of ClientInternal (libwchat): client creation, login and
 * logout against ImServer, the registration of the SDK's callbacks, and the settings (the
 * network among them: losing it drops the line).
 */
@Implements(ClientInternal.class)
public class ShadowClientInternal {
    static final int SDK_VERSION = 10000;

    @Implementation
    protected static long[] init(InitParams[] paramItems) {
        ImEngine engine = ImEngine.get();
        long[] result = new long[paramItems.length];
        for (int i = 0; i < paramItems.length; i++) {
            engine.dataDir = paramItems[i].app_data_dir;
            engine.settings.put("app_id", String.valueOf(paramItems[i].app_id));
            engine.clientPtr = i + 1;
            result[i] = engine.clientPtr;
        }
        return result;
    }

    /** Logs in with the user id, source and token; reports the login and then the connection. */
    @Implementation
    protected static void loginBatchNative(LoginPair[] loginPairs, Object callback) {
        ImEngine engine = ImEngine.get();
        for (LoginPair pair : loginPairs) {
            String id = pair.loginUserInfo.user_id;
            int source = pair.loginUserInfo.user_source;
            int code = pair.clientPtr == 0 ? 1 : ImEngine.server().checkLogin(id, source, pair.loginUserInfo.login_id);
            if (code == 0) {
                engine.login(id, source);
                ImEngine.post(ImEngine.MSG_LOGIN, 0, 0, ImEngine.ok(), null, callback);
                ImEngine.post(ImEngine.MSG_CONNECT, 0, 0, ImEngine.ok(), Define.ConnectionStatus.STATUS_CONNECTED,
                        engine.callbacks.get(ImEngine.MSG_CONNECT));
            } else {
                ImEngine.post(ImEngine.MSG_LOGIN, 0, 0, ImEngine.error(code, "login refused"), null, callback);
                ImEngine.post(ImEngine.MSG_CONNECT, 0, 0, ImEngine.error(code, "token invalid"),
                        Define.ConnectionStatus.STATUS_DISCONNECTED, engine.callbacks.get(ImEngine.MSG_CONNECT));
            }
        }
    }

    @Implementation
    protected static void logoutBatchNative(long[] client) {
        ImEngine engine = ImEngine.get();
        if (engine.loggedIn()) {
            engine.logout();
            ImEngine.post(ImEngine.MSG_CONNECT, 0, 0, ImEngine.ok(), Define.ConnectionStatus.STATUS_DISCONNECTED,
                    engine.callbacks.get(ImEngine.MSG_CONNECT));
        }
    }

    @Implementation
    protected static void regContactsChangeCallback(long client, Object callback) {
        ImEngine.get().callbacks.put(ImEngine.MSG_REG_CONTACTS_CHANGE, callback);
    }

    @Implementation
    protected static void regRecvMsgCallback(long client, Object callback) {
        ImEngine.get().callbacks.put(ImEngine.MSG_REG_RECV_MSG, callback);
    }

    @Implementation
    protected static void regTalkChangeCallback(long client, Object callback) {
        ImEngine.get().callbacks.put(ImEngine.MSG_REG_TALK_CHANGE, callback);
    }

    @Implementation
    protected static void regRecvCommandCallback(long client, Object callback) {
        ImEngine.get().callbacks.put(ImEngine.MSG_REG_RECV_COMMAND, callback);
    }

    @Implementation
    protected static void regConnectCb(long client, Object callback) {
        ImEngine.get().callbacks.put(ImEngine.MSG_CONNECT, callback);
    }

    @Implementation
    protected static void regRegistedUserInfoChangedCb(long client, Object callback) {
        ImEngine.get().callbacks.put(ImEngine.MSG_CONTACTS_CB, callback);
    }

    @Implementation
    protected static void SetDeviceExtraInfo(long client, String key, String value) {
        ImEngine.get().settings.put("device:" + key, String.valueOf(value));
    }

    /**
     * The device's network, as the SDK reports it: a signed-in engine that loses it waits for it
     * (status waiting) and is connected again when it returns.
     */
    @Implementation
    protected static void setNativeNetworkStatus(Object status) {
        ImEngine engine = ImEngine.get();
        boolean none = status == Define.NetworkStatus.NETWORK_STATUS_NONE;
        Object before = engine.settings.put("network", status);
        if (engine.loggedIn() && before != null && none != (before == Define.NetworkStatus.NETWORK_STATUS_NONE)) {
            ImEngine.post(ImEngine.MSG_CONNECT, 0, 0, ImEngine.ok(),
                    none ? Define.ConnectionStatus.STATUS_WAITING : Define.ConnectionStatus.STATUS_CONNECTED,
                    engine.callbacks.get(ImEngine.MSG_CONNECT));
        }
    }

    @Implementation
    protected static void setNativeAppStatus(Object status) {
        ImEngine.get().settings.put("app_status", status);
    }

    @Implementation
    protected static void setHttpExtendFlag(long clientPtr, long flag) {
        ImEngine.get().settings.put("http_extend_flag", flag);
    }

    @Implementation
    protected static void clearNativeProxy() {
        ImEngine.get().settings.remove("proxy");
    }

    @Implementation
    protected static void setNativeProxy(Object proxyInfo) {
        ImEngine.get().settings.put("proxy", proxyInfo);
    }

    @Implementation
    protected static int getNativeSDKVersion() {
        return SDK_VERSION;
    }

    @Implementation
    protected static void setServerLevel(int level) {
        ImEngine.get().settings.put("server_level", level);
    }
}
