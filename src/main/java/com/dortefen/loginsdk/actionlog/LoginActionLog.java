package com.dortefen.loginsdk.actionlog;

import android.content.Context;

import com.dortefen.loginsdk.external.ILoginAction;

/**
 * The app's receiver of action logs, and the logs of the client's own pages.
 */
public final class LoginActionLog {

    private LoginActionLog() {
    }

    public static void setLoginActionLog(ILoginAction action) {
        ActionLogDispatcher.getInstance().setLoginAction(action);
    }

    public static void writeClientLog(Context context, String page, String action) {
        ActionLogDispatcher.getInstance().writeActionLog(page, action);
    }
}
