/*
 * Declares how callers read the SDK's tickets: one value by domain and optional key, the tickets
 * of a business path, and whether a server return code marks a ticket unusable.
 */
package com.dortefen.loginsdk.ticket;

import com.dortefen.loginsdk.model.TicketBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the tickets the SDK keeps.
 */
public interface ITicketService {

    void refreshCookieTickets();

    String getTicket(String domain);

    String getTicket(String domain, String key);

    String getBizPathTicket(String bizPath, String domain, String key);

    List<TicketBean> getBizPathTicket(String bizPath, String domain);

    ArrayList<TicketBean> getTicketsByBizPath(String bizPath);

    boolean isUnavailableTicket(int retCode);
}
