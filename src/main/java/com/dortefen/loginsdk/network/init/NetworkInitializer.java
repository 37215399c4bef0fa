package com.dortefen.loginsdk.network.init;

import com.dortefen.loginsdk.ticket.impl.TicketService;

/**
 * Puts the saved tickets into the cookies when the SDK starts.
 */
public final class NetworkInitializer {

    private NetworkInitializer() {
    }

    public static void init() {
        TicketService.getInstance().refreshCookieTickets();
    }
}
