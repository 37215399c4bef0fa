package com.dortefen.loginsdk.ticket.impl;

import com.dortefen.loginsdk.model.AccountBean;

import java.util.ArrayList;

/**
 * A place TicketService keeps up to date with the accounts (disk, cookies).
 */
interface TicketSyncTarget {

    void updateAccounts(ArrayList<AccountBean> accounts, boolean replaceAll);

    void clear();
}
