/*
 * Sends a phone-and-code login through HttpRequester2 and acts on the reply before telling the
 * registered actions. A success stores the user id in LoginCache and the tickets through
 * TicketService. It then either dispatches the finished login with operate 1 or, when the reply
 * lists companies, starts the company list instead. detach only drops the view and the actions;
 * onExit is what cancels the request.
 */
package com.dortefen.loginsdk.login;

import android.content.Context;
import android.util.Pair;

import com.dortefen.loginsdk.data.LoginCache;
import com.dortefen.loginsdk.internal.LoginDispatcher;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.mvp.UIAction;
import com.dortefen.loginsdk.network.HttpRequester2;
import com.dortefen.loginsdk.network.ResponseCallback;
import com.dortefen.loginsdk.network.WuBaRequest;
import com.dortefen.loginsdk.saas.view.CompanyListActivity;
import com.dortefen.loginsdk.ticket.impl.TicketService;

import java.util.ArrayList;

/**
 * Logs in with a phone number and its verify code. On success the tickets are kept; an account
 * with companies goes on to CompanyListActivity, any other login ends here. The actions get
 * (true, answer) on success, else (false, answer or null).
 */
public class PhoneLoginPresenter {

    private final Context context;
    private final ArrayList<UIAction<Pair<Boolean, PassportCommonBean>>> actions = new ArrayList<>();
    private Object view;
    /**
     * Kept so onExit can cancel a login still on its way.
     */
    private WuBaRequest<PassportCommonBean> request;

    public PhoneLoginPresenter(Context context) {
        this.context = context;
    }

    public void attach(Object view) {
        this.view = view;
    }

    public void detach() {
        view = null;
        actions.clear();
    }

    /** Leaving the page drops a login still on its way. */
    public void onExit() {
        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    public void addLoginResponseAction(UIAction<Pair<Boolean, PassportCommonBean>> action) {
        actions.add(action);
    }

    public void loginWithPhone(String mobile, String code, String tokenCode, String codeType) {
        request = HttpRequester2.phoneLogin(mobile, code, tokenCode, codeType, new ResponseCallback<PassportCommonBean>() {
            @Override
            public void onSuccess(PassportCommonBean response) {
                // Only code 0 counts as success. A null reply or any other code skips the storing
                // and the dispatch and reports false.
                boolean success = response != null && response.getCode() == 0;
                if (success) {
                    // The user id and tickets are stored before the login is dispatched, so code
                    // reacting to the dispatch runs after they are in place.
                    LoginCache.getInstance().setUserId(response.getUserId());
                    TicketService.getInstance().saveTickets(response);
                    // With companies the login isn't dispatched here; the flow goes on in
                    // CompanyListActivity, and the actions still hear success.
                    if (response.getCompanyBeans().isEmpty()) {
                        LoginDispatcher.dispatchLogin(1, true, response);
                    } else {
                        CompanyListActivity.start(response);
                    }
                }
                // Actions are told after the routing above, on success and failure alike.
                notifyActions(new Pair<>(success, response));
            }

            @Override
            public void onError(Exception e) {
                notifyActions(new Pair<Boolean, PassportCommonBean>(false, null));
            }
        }).execute();
    }

    private void notifyActions(Pair<Boolean, PassportCommonBean> result) {
        for (UIAction<Pair<Boolean, PassportCommonBean>> action : new ArrayList<>(actions)) {
            action.onUpdateUIElements(result);
        }
    }
}
