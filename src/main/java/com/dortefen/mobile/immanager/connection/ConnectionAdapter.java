package com.dortefen.mobile.immanager.connection;

import android.content.Context;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.imlib.IMCallback;
import com.dortefen.mobile.imlib.connection.WConnection;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.wchat.lib.IConnectionService;
import com.dortefen.wchat.lib.WChatClient;
import com.dortefen.wchat.lib.WChatConstant;

/**
 * The app's IM connection: imlib's WChat connection (status 0 disconnected, 1 waiting, 2
 * connecting, 3 connected, 4 kicked off), taken by user, and the time the line last came up, before
 * which received messages are not notified.
 */
public class ConnectionAdapter extends WConnection implements IConnectionAdapter {

    private static volatile long lineConnectedTime;

    public static long getLineConnectedTime() {
        return lineConnectedTime;
    }

    @Override
    public void init(Context context, boolean debuggable, int serverType) {
        // The IM app key is the one the app's environment settings keep (AppEnvironmentSetting).
        init(context, AppConstant.RongYunConfig.appKey, debuggable, serverType);
        WChatClient.getConnectionService().addConnectionListener(new IConnectionService.ConnectListener() {
            @Override
            public void connectStatusChanged(int state) {
                if (state == WChatConstant.STATUS_CONNECTED) {
                    lineConnectedTime = System.currentTimeMillis();
                }
            }

            @Override
            public void connectionTokenInvalid(String token) {
            }
        });
    }

    @Override
    public void connect(IMUser user, String token, IMCallback<Boolean> callback) {
        connect(user.id, user.source, token, callback);
    }

    @Override
    public void logout() {
        disconnect();
    }

    @Override
    public boolean isCurrentNoConnected() {
        return getConnectionStatus() == 0;
    }

    @Override
    public void setNotificationQuietHours(int state, String requestTag, IMCallback<Boolean> callback) {
        setNotificationQuietHours(requestTag, state, callback);
    }
}
