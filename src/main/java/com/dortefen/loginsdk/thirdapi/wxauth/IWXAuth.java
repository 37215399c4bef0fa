package com.dortefen.loginsdk.thirdapi.wxauth;

/**
 * The app's WeChat sign-in, injected through WXAuth.inject.
 */
public interface IWXAuth {

    /** code 0 success with the auth code and state; 3 nothing injected; 4 WeChat missing. */
    interface Callback {
        void onResult(int code, String authCode, String state);
    }

    void auth(String scene, Callback callback);

    boolean checkInsert();

    String getOpenId();
}
