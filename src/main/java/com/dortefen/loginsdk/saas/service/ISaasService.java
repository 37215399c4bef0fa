package com.dortefen.loginsdk.saas.service;

import com.dortefen.loginsdk.external.ILoginCallback;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.saas.ticket.SaasTicketManager;

/**
 * Company accounts: log into one, read its tickets.
 */
public interface ISaasService {

    void saasAccountLogin(String token, ILoginCallback<PassportCommonBean> callback);

    SaasTicketManager getSaasTicketService();
}
