package com.dortefen.loginsdk.model;

import com.dortefen.loginsdk.internal.LoginDispatcher;
import com.dortefen.loginsdk.ticket.impl.TicketService;

/**
 * Ends flows that went through another page (company choice, web pages).
 */
public final class UserCenter {

    private static final UserCenter INSTANCE = new UserCenter();

    private Throwable jumpException;

    public static UserCenter getUserInstance() {
        return INSTANCE;
    }

    /** The chosen company's tickets are kept and the login ends with success. */
    public void doSaasLoginSuccess(PassportCommonBean bean) {
        TicketService.getInstance().saveTickets(bean);
        LoginDispatcher.dispatchLogin(1, true, bean);
    }

    /** The page the flow jumped to came back without a login. */
    public void setJumpToOtherFail(PassportCommonBean bean) {
        LoginDispatcher.dispatchJumpBack(bean);
    }

    public synchronized void setJumpToOtherException(Throwable e) {
        jumpException = e;
    }

    public synchronized Throwable getJumpToOtherException() {
        return jumpException;
    }
}
