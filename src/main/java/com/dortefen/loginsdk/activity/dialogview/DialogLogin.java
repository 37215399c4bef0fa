/*
 * Shared answer handler for the dialog's login views. It always ends the view's loading state
 * first. On code 0 it saves the tickets and reports the login through the dispatcher with the
 * view's operate code. Any other code shows the server's message, and a request error shows a
 * network message.
 */
package com.dortefen.loginsdk.activity.dialogview;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.data.AppConfig2;
import com.dortefen.loginsdk.internal.LoginDispatcher;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.network.ResponseCallback;
import com.dortefen.loginsdk.ticket.impl.TicketService;
import com.dortefen.loginsdk.utils.ToastUtils2;

/**
 * The answer of a dialog login: on success the tickets are kept and the login ends, else the
 * server's message is shown.
 */
class DialogLogin extends ResponseCallback<PassportCommonBean> {

    private final BaseLoginView view;
    private final int operate;

    DialogLogin(BaseLoginView view, int operate) {
        this.view = view;
        this.operate = operate;
    }

    @Override
    public void onSuccess(PassportCommonBean response) {
        view.loading(false);
        // Only code 0 counts as success; any other code, such as 1, only shows the message.
        if (response.getCode() == 0) {
            // The tickets are saved before the login result is dispatched.
            TicketService.getInstance().saveTickets(response);
            LoginDispatcher.dispatchLogin(operate, true, response);
        } else {
            ToastUtils2.showToast(response.getMsg());
        }
    }

    @Override
    public void onError(Exception e) {
        view.loading(false);
        ToastUtils2.showToastRes(R.string.network_login_unuseable);
    }

    static String appId() {
        return AppConfig2.appId;
    }
}
