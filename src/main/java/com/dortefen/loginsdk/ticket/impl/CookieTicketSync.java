/*
 * Mirrors login tickets into the cookie system. It keeps the last ticket list it applied and,
 * after every change, pushes that whole list through CookieUtils.setCookies, either replacing it
 * or merging new tickets by domain and name. clear drops the list and the cookies together.
 */
package com.dortefen.loginsdk.ticket.impl;

import android.text.TextUtils;

import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.model.AccountBean;
import com.dortefen.loginsdk.model.TicketBean;
import com.dortefen.loginsdk.utils.CookieUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class CookieTicketSync implements TicketSyncTarget {

    private static final String TAG = "b";

    private ArrayList<TicketBean> tickets;

    @Override
    public void updateAccounts(ArrayList<AccountBean> accounts, boolean replaceAll) {
        if (accounts != null) {
            for (AccountBean accountBean : accounts) {
                if (accountBean != null) {
                    // Every account gets the same flag, so with replaceAll true each account's
                    // list replaces the one before it, and the cookies end with the last non-null
                    // account's tickets.
                    updateTickets(accountBean.getTicket(), replaceAll);
                }
            }
        }
    }

    /**
     * 将票据同步至Cookie系统。
     * replaceAll为false时，先删除domain和name相同的旧票据，再追加新票据
     *
     * @param ticketList 需要更新的票据，可以为一个或者多个
     * @param replaceAll 是否全部更新，false的时候需要挨个判断
     */
    public void updateTickets(ArrayList<TicketBean> ticketList, boolean replaceAll) {
        // 稍微过滤一下不用处理的情况
        if (ticketList == null || ticketList.size() == 0) {
            return;
        }
        LOGGER.d(TAG, "start cookie tickets update, replaceAll = " + replaceAll);
        // A null or empty cache is handled like replaceAll, so the first update always takes the
        // incoming list as it is.
        if (replaceAll || tickets == null || tickets.isEmpty()) {
            tickets = ticketList;
        } else {
            // 将相同domian域和name的删除，然后再将新的添加
            for (Iterator<TicketBean> it = tickets.iterator(); it.hasNext(); ) {
                TicketBean bean = it.next();
                for (TicketBean ticket : ticketList) {
                    // Example: a stored "PPU" on ".b.c" and an incoming "ppu" on ".B.C" match
                    // ignoring case, so the old one is dropped. Tickets with an empty domain or
                    // name never match and are only appended.
                    if (!TextUtils.isEmpty(ticket.getDomain()) && ticket.getDomain().equalsIgnoreCase(bean.getDomain()) &&
                            !TextUtils.isEmpty(ticket.getName()) && ticket.getName().equalsIgnoreCase(bean.getName())) {
                        it.remove();
                        break;
                    }
                }
            }
            tickets.addAll(ticketList);
        }
        CookieUtils.setCookies(tickets);
    }

    @Override
    public void clear() {
        tickets = null;
        CookieUtils.clearCookies();
    }
}
