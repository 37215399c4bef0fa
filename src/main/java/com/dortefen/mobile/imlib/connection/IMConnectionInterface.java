/*
 * Defines the connection operations the IM layer needs from a chat SDK: setup, connecting with
 * user credentials, status queries and listeners, quiet hours, and server environment selection.
 * WConnection implements it over WChatClient. Results of asynchronous calls arrive through
 * IMCallback.
 */
package com.dortefen.mobile.imlib.connection;

import android.content.Context;

import com.dortefen.mobile.imlib.IMCallback;

public interface IMConnectionInterface {

    void init(Context context, String appKey, boolean debugable, int wchatServerEnvironment);

    void connect(String userId, int source, String passport, IMCallback<Boolean> callback);

    void disconnect();

    void setLineState(int state);

    int getConnectionStatus();

    void addConnectionStatusListener(IMConnectListener connectStatusListener);

    void removeConnectionStatusListener(IMConnectListener connectStatusListener);

    void setNotificationQuietHours(String startTimestamp, int timeSpan, IMCallback<Boolean> callback);

    void removeNotificationQuietHours(String startTimestamp, IMCallback<Boolean> callback);

    boolean isLoggedIn();

    void setServer(int environment);

    int getServer();

    String getConnectStatusInfo(int connectStatus);

    interface IMLoginStatusListener {
        void loginStart();

        void loginStatusChanged(boolean loggedIn);
    }

    /**
     * Receives connection state changes; WConnection delivers connecting, connected, disConnected
     * and kickOff on the UI thread, but connectionTokenInvalid on whatever thread the SDK calls it
     * from.
     */
    interface IMConnectListener {
        void connecting();

        void connected();

        void disConnected();

        void connectionTokenInvalid(String invalidToken);

        /**
         * 用户被踢掉
         */
        void kickOff();
    }
}
