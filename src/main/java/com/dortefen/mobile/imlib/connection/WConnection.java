/*
 * Implements IMConnectionInterface on the WChatClient SDK. init builds SDKOptions and initializes
 * the client, and connect checks its credentials and forwards the SDK's result to an IMCallback.
 * Status, login and environment calls pass straight to WChatClient. Each IMConnectListener is
 * wrapped in an SDK ConnectListener that moves state callbacks onto the UI thread, and listenerMap
 * remembers that wrapper so removeConnectionStatusListener can unregister the same object.
 */
package com.dortefen.mobile.imlib.connection;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.imlib.IMCallback;
import com.dortefen.mobile.imlib.util.ExecutorUtil;
import com.dortefen.wchat.lib.IConnectionService;
import com.dortefen.wchat.lib.SDKOptions;
import com.dortefen.wchat.lib.WChatClient;
import com.dortefen.wchat.lib.WChatConstant;

import java.util.HashMap;
import java.util.Map;

public class WConnection implements IMConnectionInterface {

    private static final String TAG = "com.dortefen.mobile.imlib.connection.WConnection";

    /**
     * Static accessor that lets the anonymous listener classes below log under this class's tag.
     */
    static String getTag() {
        return TAG;
    }

    /**
     * The wrapper created by the latest addConnectionStatusListener call; passing a null listener
     * to add unregisters this one from the SDK.
     */
    private IConnectionService.ConnectListener connectListener;

    /**
     * Maps each caller listener to the SDK wrapper made for it, because the SDK only knows the
     * wrapper; adding the same listener again registers a new wrapper and the map keeps only the
     * newest.
     */
    private final Map<IMConnectListener, IConnectionService.ConnectListener> listenerMap = new HashMap<>();

    @Override
    public void addConnectionStatusListener(final IMConnectListener listener) {
        // A null listener acts as removal of the most recent wrapper, and listenerMap is left as
        // it is.
        if (listener == null) {
            WChatClient.getConnectionService().removeConnectionListener(connectListener);
            return;
        }

        connectListener = new IConnectionService.ConnectListener() {
            @Override
            public void connectStatusChanged(int state) {
                Log4Utils.i(WConnection.getTag(), "wchat connectStatusChanged, state: " + state);
                // WAITING and CONNECTING both map to connecting(); states outside these five are
                // logged and dropped.
                switch (state) {
                    case WChatConstant.STATUS_WAITING:
                    case WChatConstant.STATUS_CONNECTING:
                        // Each state callback is posted with ExecutorUtil.runOnUiThread, so the
                        // listener runs on the UI thread rather than on the SDK's calling thread.
                        ExecutorUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.connecting();
                            }
                        });
                        break;
                    case WChatConstant.STATUS_CONNECTED:
                        ExecutorUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.connected();
                            }
                        });
                        break;
                    case WChatConstant.STATUS_DISCONNECTED:
                        ExecutorUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.disConnected();
                            }
                        });
                        break;
                    case WChatConstant.STATUS_KICK_OFF:
                        ExecutorUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.kickOff();
                            }
                        });
                        break;
                    default:
                }
            }

            @Override
            public void connectionTokenInvalid(String s) {
                // Unlike the state callbacks, this one is called directly on the SDK's thread,
                // before logging.
                listener.connectionTokenInvalid(s);
                Log4Utils.i(WConnection.getTag(), "wchat connectionTokenInvalid, state: " + s);
            }
        };
        listenerMap.put(listener, connectListener);
        WChatClient.getConnectionService().addConnectionListener(connectListener);
    }

    /**
     * Passes the SDK login listener straight through; no wrapper is kept and there is no matching
     * remove here.
     */
    public void addLogginedStatusListener(IConnectionService.LoginStatusListener loginStatusListener) {
        WChatClient.getConnectionService().addLoginStatusListener(loginStatusListener);
    }

    @Override
    public void connect(final String userId, final int source, String wchatToken, final IMCallback<Boolean> callback) {
        // Throws RuntimeException before any SDK call when userId or the token is empty or source
        // is 0; in that case the callback is never invoked.
        if (TextUtils.isEmpty(userId) || source == 0 || TextUtils.isEmpty(wchatToken)) {
            throw new RuntimeException("登陆缺少必要数据，请检查用户id、用户source或wchat token");
        }
        WChatClient.getConnectionService().connect(userId, source, wchatToken, new WChatClient.CallBack() {
            @Override
            public void done(int errorCode, String info) {
                // With a null callback the result is dropped; errorCode 0 is reported as success
                // with true, and any other code as an error carrying the SDK's code and info.
                if (callback != null)
                    if (errorCode == 0) {
                        callback.onSuccess("connect", true);
                    } else {
                        callback.onError("connect", false, errorCode, info);
                    }
            }
        });
    }

    @Override
    public void disconnect() {
        WChatClient.getConnectionService().disconnect();
    }

    @Override
    public int getConnectionStatus() {
        return WChatClient.getConnectionService().getConnectionStatus();
    }

    @Override
    public void setNotificationQuietHours(String startTimestamp, int timeSpan, IMCallback<Boolean> callback) {

    }

    @Override
    public void removeNotificationQuietHours(String startTimestamp, IMCallback<Boolean> callback) {

    }

    @Override
    public int getServer() {
        return WChatClient.getEnvironment();
    }

    @Override
    public void init(Context context, String appKey, boolean debugable, int wchatServerEnvironment) {
        // Logging follows debugable, and clientType "app" matches the value ChatRequestCenter
        // sends when fetching the Wchat token.
        SDKOptions options = new SDKOptions(appKey);
        options.showLog = debugable;
        options.serverEnvironment = wchatServerEnvironment;
        options.clientType = "app";
        options.supportReceiptOnTalkList = true;
        options.supportIPCall = false;
        options.supportGroup = true;
        WChatClient.init(context, options);
    }

    @Override
    public boolean isLoggedIn() {
        return WChatClient.getConnectionService().isLoggedIn();
    }

    @Override
    public void setLineState(int state) {
    }

    @Override
    public void setServer(int environment) {
        WChatClient.setEnvironment(environment);
    }

    /**
     * Returns a fixed label for status codes 0 through 4 and an empty string for any other value;
     * here the codes are plain numbers, not the WChatConstant names used in the listener.
     */
    @Override
    public String getConnectStatusInfo(int connectStatus) {
        switch (connectStatus) {
            case 0:
                return "已断开";
            case 1:
                return "等待中";
            case 2:
                return "连接中";
            case 3:
                return "已连接";
            case 4:
                return "被踢出";
            default:

                return "";
        }
    }

    @Override
    public void removeConnectionStatusListener(IMConnectionInterface.IMConnectListener listener) {
        // Removing the map entry returns the wrapper registered for this listener; an unknown or
        // already removed listener yields null, and nothing is unregistered.
        IConnectionService.ConnectListener wrapper = listenerMap.remove(listener);
        if (wrapper != null) {
            WChatClient.getConnectionService().removeConnectionListener(wrapper);
        }
    }
}
