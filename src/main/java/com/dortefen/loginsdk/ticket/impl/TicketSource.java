/*
 * Declares what a ticket store must offer: the full ticket list, one value by domain and optional
 * key, and the account of a business path.
 */
package com.dortefen.loginsdk.ticket.impl;

import com.dortefen.loginsdk.model.AccountBean;
import com.dortefen.loginsdk.model.TicketBean;

import java.util.ArrayList;

/**
 * A store the tickets are read from.
 */
interface TicketSource {

    ArrayList<TicketBean> listTickets();

    String getTicket(String domain);

    String getTicket(String domain, String key);

    AccountBean findAccount(String bizPath);
}
