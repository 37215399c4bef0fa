package com.dortefen.android.wrtckit.api;

/**
 * 外部传入请求用户信息的服务的提供者
 *
 */
public interface UserInfoRequestProvider {

    /**
     * Receives the requested user info as one string. Its format is left to the provider.
     */
    interface GetUserInfoCb {
        void onGetUserInfo(String userInfo);
    }

    /**
     * 请求获取用户信息
     *
     * @param userID                   用户ID
     * @param userSource               用户来源
     * @param getIMUserInfoByIdProvide 请求到数据的回调
     */
    void requestUserInfoAsync(String userID, int userSource, GetUserInfoCb getIMUserInfoByIdProvide);
}
