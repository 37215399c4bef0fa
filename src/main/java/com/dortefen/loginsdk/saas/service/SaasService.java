/*
 * Implements ISaasService by sending ticketLogin at once and turning either outcome into a single
 * onResult call; ticket reads go to the shared SaasTicketManager.
 */
package com.dortefen.loginsdk.saas.service;

import com.dortefen.loginsdk.external.ILoginCallback;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.network.HttpRequester2;
import com.dortefen.loginsdk.network.ResponseCallback;
import com.dortefen.loginsdk.saas.ticket.SaasTicketManager;

/**
 * Logs into a company by exchanging its token at the passport server; a failed request answers
 * null.
 */
public class SaasService implements ISaasService {

    @Override
    public void saasAccountLogin(String token, final ILoginCallback<PassportCommonBean> callback) {
        HttpRequester2.ticketLogin(token, new ResponseCallback<PassportCommonBean>() {
            @Override
            public void onSuccess(PassportCommonBean response) {
                // Any parsed answer lands here, including one with a failing code, so callers must
                // check getCode before using its tickets.
                callback.onResult(response);
            }

            @Override
            public void onError(Exception e) {
                // The exception is dropped; null is the only failure signal the caller gets.
                callback.onResult(null);
            }
        }).execute();
    }

    @Override
    public SaasTicketManager getSaasTicketService() {
        return SaasTicketManager.getInstance();
    }
}
