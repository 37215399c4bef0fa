package com.dortefen.loginsdk.internal;

import com.dortefen.loginsdk.model.PassportCommonBean;

/**
 * Events between the SDK's own pages; each page overrides the ones it reacts to.
 */
public abstract class LoginEventCallback {

    public void onLoginFinished(boolean success, String msg, PassportCommonBean bean) {
    }

    public void onWebPageClose(boolean success, String msg, PassportCommonBean bean) {
    }

    public void onJumpActivityBack(boolean success, String msg, PassportCommonBean bean) {
    }

    /** The whole login flow ends; on success every SDK page closes. */
    public void onExitLoginProcess(boolean loginSuccess, String userId, PassportCommonBean bean) {
    }
}
