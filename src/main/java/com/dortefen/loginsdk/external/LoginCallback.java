package com.dortefen.loginsdk.external;

import com.dortefen.loginsdk.model.LoginSDKBean;

/**
 * What the app hears of the SDK's flows; registered through LoginClient.register.
 */
public interface LoginCallback {

    void onLoginFinished(boolean success, String msg, LoginSDKBean userInfo);

    void onLogoutFinished(boolean success, String msg);

    void onResetPasswordFinished(boolean success, String tips);
}
