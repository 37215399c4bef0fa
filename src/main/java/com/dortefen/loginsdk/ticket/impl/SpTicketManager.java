/*
 * Reads old tickets kept as a string array in LocalStorage, clears them, and moves them into a
 * DiskTicketStore as one account under AppConfig2.bizPath.
 */
package com.dortefen.loginsdk.ticket.impl;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dortefen.loginsdk.data.AppConfig2;
import com.dortefen.loginsdk.data.LocalStorage;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.model.AccountBean;
import com.dortefen.loginsdk.model.TicketAnswerBean;
import com.dortefen.loginsdk.model.BeanUtils;
import com.dortefen.loginsdk.model.TicketBean;

import java.util.ArrayList;

public class SpTicketManager {

    private final static String TAG = "a";

    /**
     * 从sp中获取票据信息
     */
    public ArrayList<TicketBean> getTicketsFromSp(@Nullable Context ctx) {
        String ticketStr = LocalStorage.getTicketArray();
        ArrayList<TicketBean> tickets = new ArrayList<>();
        if (!TextUtils.isEmpty(ticketStr)) {
            // Returns an empty list when nothing is stored; otherwise the list comes back from
            // BeanUtils as it is.
            tickets = BeanUtils.decodeTicketArray(ticketStr);
        }
        return tickets;
    }

    /**
     * 清空从sp获取的票据信息
     */
    public void clearSpTickets() {
        LocalStorage.setTicketCache("");
        LocalStorage.setTicketArray("");
    }

    /**
     * 将sp中的旧票据迁移至硬盘存储
     */
    public void migrateToStore(DiskTicketStore store) {
        TicketAnswerBean answerBean = new TicketAnswerBean();
        answerBean.setTicketArray(getTicketsFromSp((Context) null));
        // Wraps the stored tickets as the current bizPath's account; a null result ends the
        // migration with nothing written.
        AccountBean bean = AccountBean.parse(AppConfig2.bizPath, answerBean);
        if (bean == null) {
            LOGGER.d(TAG, "there is no tickets in sp");
            return;
        }

        ArrayList<TicketBean> diskTickets = store.getTicketsByBizPath(AppConfig2.bizPath);
        // Disk data wins: the old tickets are copied only when the store has none for this
        // bizPath, and an empty bizPath matches any account.
        if (diskTickets == null || diskTickets.isEmpty()) { // 如果硬盘中没有获取到票据，才将sp中的赋值进去
            ArrayList<AccountBean> accounts = new ArrayList<AccountBean>();
            accounts.add(bean);
            answerBean.setCloudTickets(accounts);
            // replaceAll true makes this single account the store's whole list and rewrites the
            // file.
            store.updateAccounts(answerBean.getCloudTickets(), true);
        }
    }
}
