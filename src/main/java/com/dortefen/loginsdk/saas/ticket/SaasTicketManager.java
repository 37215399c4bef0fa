package com.dortefen.loginsdk.saas.ticket;

import com.dortefen.loginsdk.data.AppConfig2;
import com.dortefen.loginsdk.ticket.impl.TicketService;

import java.util.ArrayList;

/**
 * The company account's tickets, read from TicketService.
 */
public final class SaasTicketManager {

    private static final SaasTicketManager INSTANCE = new SaasTicketManager();

    public static SaasTicketManager getInstance() {
        return INSTANCE;
    }

    /** Loads the ticket stores (and moves old tickets out of the prefs) before the first login. */
    public static void init() {
        TicketService.getInstance();
    }

    public String getTicket(String domain, String key) {
        return TicketService.getInstance().getTicket(domain, key);
    }

    /** Logged in when the business path holds tickets. */
    public boolean isSaasLogin() {
        ArrayList<?> tickets = TicketService.getInstance().getTicketsByBizPath(AppConfig2.bizPath);
        return tickets != null && !tickets.isEmpty();
    }
}
