package com.dortefen.wchat.lib;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.dortefen.wchat.lib.user.UserOnlineInfo;

/**
 * Login, connection state, and user lookup for the current account.
 */
public interface IConnectionService {
    /**
     * isLogin is true when the user has logged in and false when logged out.
     */
    interface LoginStatusListener {
        /**
         * 用户登录状态改变回调
         * @param userId      用户Id
         * @param source      用户来源
         * @param isLogin     登录状态
         */
        void onLoginStatusChanged(String userId, int source, boolean isLogin);
    }

    /**
     * newStatus carries the value also returned by getConnectionStatus.
     */
    interface ConnectListener {
        /**
         * 连接状态改变回调
         * @param newStatus     当前的连接状态
         */
        void connectStatusChanged(int newStatus);

        /**
         * 会话token失效回调
         * @param errorInfo 错误信息
         */
        void connectionTokenInvalid(String errorInfo);
    }

    /**
     * onlineInfo is read together with errorCode and errorInfo from the same lookup.
     */
    interface GetUserOnlineInfoCb {
        /**
         * 获取用户的在线情况返回
         * @param errorCode      错误码
         * @param errorInfo      错误信息
         * @param onlineInfo     在线信息
         */
        void onGetUserOnlineInfo(int errorCode, String errorInfo, UserOnlineInfo onlineInfo);
    }

    void addLoginStatusListener(LoginStatusListener listener);
    void removeLoginStatusListener(LoginStatusListener listener);

    /**
     * Listener must not be null, as the NonNull annotation states.
     */
    void addConnectionListener(@NonNull ConnectListener listener);
    void removeConnectionListener(@NonNull ConnectListener listener);

    /**
     * 连接IM服务器
     * @param userId    用户ID
     * @param source    用户来源
     * @param imToken   IM鉴权token
     */
    void connect(@NonNull String userId, @IntRange(from = 0) int source, String imToken, WChatClient.CallBack callback);

    /**
     * 断开IM服务器
     */
    void disconnect();

    /**
     * 获取连接状态
     */
    int getConnectionStatus();

    /**
     * 是否已登录
     */
    boolean isLoggedIn();

    /**
     * 获取当前用户ID
     */
    String getUserId();

    /**
     * 获取当前用户来源
     */
    int getSource();

    /**
     * 是否自己
     */
    boolean isSelf(String userId, int source);

    /**
     * 登录时间戳
     */
    long getLoginTimeStamp();

    /**
     * 获取用户的在线情况
     * @param userId    用户ID
     * @param source    用户来源
     */
    void getUserOnlineInfo(@NonNull String userId, @IntRange(from = 0) int source, GetUserOnlineInfoCb callback);
}
