package com.dortefen.loginsdk.utils;

import android.content.Context;

import com.dortefen.loginsdk.data.LoggedInUser;
import com.dortefen.loginsdk.ticket.impl.TicketService;

/**
 * A ticket the server no longer takes: the tickets and the user are forgotten and the user is
 * told.
 */
public final class TicketErrorHandler {

    private TicketErrorHandler() {
    }

    public static void handle(Context context, int code, String msg) {
        if (ErrorCode.isTicketAvailable(code)) {
            return;
        }
        TicketService.getInstance().clearAll();
        LoggedInUser.getInstance().clear();
        ToastUtils2.showToast(msg == null ? ErrorCode.getErrorMsg(code) : msg);
    }
}
