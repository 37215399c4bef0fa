package com.dortefen.loginsdk.internal;

import android.content.Intent;

import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.handler.ThreadUtils;
import com.dortefen.loginsdk.model.LoginSDKBean;
import com.dortefen.loginsdk.model.LoginSDKBeanParser;
import com.dortefen.loginsdk.model.PassportCommonBean;

/**
 * Hands the end of a flow to the app's callbacks and to the SDK's pages, on the main thread.
 */
public final class LoginDispatcher {

    private LoginDispatcher() {
    }

    public static Request parseRequest(Intent intent) {
        return intent == null ? null : (Request) intent.getParcelableExtra("request");
    }

    /** The app's callbacks hear the login result of the given operate. */
    public static void dispatchResult(final int operate, final boolean success, final String msg, final LoginSDKBean bean) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                LoginClient.notifyLoginFinished(success, msg, bean);
            }
        });
    }

    /** A login ended: the SDK's pages hear it first (a success closes them), then the app. */
    public static void dispatchLogin(final int operate, final boolean success, final PassportCommonBean bean) {
        final String msg = bean == null ? null : bean.getMsg();
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                LoginEventRegistry.loginFinished(success, msg, bean);
                if (success) {
                    LoginEventRegistry.exitLoginProcess(true, bean.getUserId(), bean);
                }
            }
        });
        dispatchResult(operate, success, msg, LoginSDKBeanParser.getLoginSDKBean(bean, null));
    }

    /** A page the flow jumped to came back without a login. */
    public static void dispatchJumpBack(final PassportCommonBean bean) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                LoginEventRegistry.jumpActivityBack(false, bean == null ? null : bean.getMsg(), bean);
            }
        });
        dispatchResult(1, false, bean == null ? null : bean.getMsg(), LoginSDKBeanParser.getLoginSDKBean(bean, null));
    }
}
