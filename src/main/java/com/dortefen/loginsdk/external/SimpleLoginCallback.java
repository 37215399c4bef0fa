package com.dortefen.loginsdk.external;

import com.dortefen.loginsdk.model.LoginSDKBean;

/**
 * A LoginCallback that ignores everything; subclasses override what they need.
 */
public class SimpleLoginCallback implements LoginCallback {

    @Override
    public void onLoginFinished(boolean success, String msg, LoginSDKBean userInfo) {
    }

    @Override
    public void onLogoutFinished(boolean success, String msg) {
    }

    @Override
    public void onResetPasswordFinished(boolean success, String tips) {
    }
}
