/*
 * Keeps account tickets in memory and in a JSON file named "tickets" under the app's files
 * directory. The file is read lazily whenever the in-memory list is null or empty. Lookups filter
 * accounts by bizpath, where an empty bizpath matches every account, and filter tickets by domain
 * suffix and name. updateAccounts replaces or merges accounts by bizpath and rewrites the whole
 * file. clear empties memory, the ticket array in LocalStorage and the file. Every path that
 * touches the list runs synchronized on the instance.
 */
package com.dortefen.loginsdk.ticket.impl;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.loginsdk.data.AppConfig2;
import com.dortefen.loginsdk.data.LocalStorage;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.model.AccountBean;
import com.dortefen.loginsdk.model.BeanUtils;
import com.dortefen.loginsdk.model.TicketBean;
import com.dortefen.loginsdk.utils.CookieUtils;
import com.dortefen.loginsdk.utils.FileUtils;
import com.dortefen.loginsdk.utils.UrlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class DiskTicketStore implements TicketSource, TicketSyncTarget {

    private static final String TAG = "f";

    private String ticketsFileName;

    /**
     * When this list is empty, the next lookup reads the disk again, so a store with nothing saved
     * reads the file on every call.
     */
    private ArrayList<AccountBean> accounts;

    public DiskTicketStore(){
        ticketsFileName = "tickets";
    }

    @Override
    public synchronized ArrayList<TicketBean> listTickets() {
        if (accounts == null || accounts.size() == 0) {
            ArrayList<AccountBean> tempAccounts = readTicketsFromDisk();
            if (tempAccounts != null) {
                accounts = tempAccounts;
            }
        }
        // Concatenates the tickets of all accounts, in account order, into a new list.
        ArrayList<TicketBean> ticketBeans = new ArrayList<>();
        if (accounts != null) {
            for (AccountBean accountBean : accounts) {
                ticketBeans.addAll(accountBean.getTicket());
            }
        }
        return ticketBeans;
    }

    public synchronized ArrayList<TicketBean> getTicketsByBizPath(String bizPath) {
        if (accounts == null || accounts.size() == 0) {
            ArrayList<AccountBean> tempAccounts = readTicketsFromDisk();
            if (tempAccounts != null) {
                accounts = tempAccounts;
            }
        }
        ArrayList<TicketBean> ticketBeans = new ArrayList<>();
        if (accounts != null) {
            for (AccountBean accountBean : accounts) {
                // Unlike findTickets, this does not concatenate: each matching account overwrites
                // the result. With an empty bizPath the last account's tickets come back, and with
                // no match an empty list.
                if (TextUtils.isEmpty(bizPath) || bizPath.equalsIgnoreCase(accountBean.getBizpath())) {
                    ticketBeans = accountBean.getTicket();
                }
            }
        }
        return ticketBeans;
    }

    @Override
    public String getTicket(String domain) {
        List<TicketBean> ticketBeans = findTickets(domain, null, AppConfig2.bizPath);
        StringBuilder builder = new StringBuilder();
        // findTickets returns null only for an empty domain, and that case gives "".
        if (ticketBeans == null) {
            return builder.toString();
        }
        return CookieUtils.toCookieString(ticketBeans);
    }

    @Override
    public String getTicket(String domain, String key) {
        List<TicketBean> ticketBeans = findTickets(domain, key, AppConfig2.bizPath);
        if (ticketBeans != null && ticketBeans.size() > 0) {
            // Several accounts can match; the first ticket found, in account order, wins.
            return ticketBeans.get(0).getValue();
        } else {
            return "";
        }
    }

    @Override
    public synchronized AccountBean findAccount(String bizPaht) {
        if (accounts == null) {
            return null;
        }
        for (AccountBean accountBean : accounts) {
            // An empty bizPaht matches the first account; otherwise the first account with an
            // equal bizpath, ignoring case, is returned.
            if (!TextUtils.isEmpty(bizPaht) && !bizPaht.equalsIgnoreCase(accountBean.getBizpath())) {
                continue;
            }
            return accountBean;
        }
        return null;
    }

    @Override
    public synchronized void clear() {
        // Set to an empty list rather than null, so the next lookup goes back to the disk and
        // finds the file gone.
        accounts = new ArrayList<>();
        LocalStorage.setTicketArray("");
        if (AppConfig2.context == null) {
            LOGGER.d(TAG, "clearAll:context is null");
            return;
        }
        // With no context the file stays, but disk reads also need a context and give an empty
        // list in that case.
        FileUtils.deleteFile(AppConfig2.context.getFilesDir().getAbsolutePath(), ticketsFileName);
    }

    public synchronized List<TicketBean> findTickets(String domain, String key, String bizPath) {
        if (TextUtils.isEmpty(domain)) {
            LOGGER.e(TAG, "domain can not be null");
            // Null, not an empty list, marks an empty domain, so callers check for both.
            return null;
        }
        LOGGER.log("获取ticket，传入的domain是：" + domain);
        // 通过url获取domain 域
        String uDomain = UrlUtils.extractDomain(domain);
        if (accounts == null || accounts.size() == 0) {
            ArrayList<AccountBean> tempAccounts = readTicketsFromDisk();
            if (tempAccounts != null) {
                accounts = tempAccounts;
            }
        }

        List<TicketBean> ticketBeans = new ArrayList<>();
        if (accounts != null) {
            for (AccountBean accountBean : accounts) {
                if (TextUtils.isEmpty(bizPath) || bizPath.equalsIgnoreCase(accountBean.getBizpath())) {
                    for (TicketBean ticketBean : accountBean.getTicket()) {
                        // The key is compared to the ticket name ignoring case; an empty key keeps
                        // every ticket on a matching domain.
                        if (matchesDomain(uDomain, ticketBean.getDomain()) &&
                                (TextUtils.isEmpty(key) || key.equalsIgnoreCase(ticketBean.getName()))) {
                            LOGGER.d(TAG, "find ticket value, domian=" + ticketBean.getDomain() + ",name=" + ticketBean.getName());
                            ticketBeans.add(ticketBean);
                        }
                    }
                }
            }
        }
        return ticketBeans;
    }

    /**
     * 判断host是否为票据domain本身或其子域
     */
    private static boolean matchesDomain(String host, String ticketDomain) {
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(ticketDomain)) {
            return false;
        }
        String h = host.toLowerCase(Locale.ROOT);
        String d = ticketDomain.toLowerCase(Locale.ROOT);
        // Leading dots are removed from both sides. Example: host "a.b.c" and ticket domain ".b.c"
        // become "a.b.c" and "b.c", which match through the ".b.c" suffix. Host "ab.c" does not
        // match, because the suffix check needs the dot.
        if (h.startsWith(".")) {
            h = h.substring(1);
        }
        if (d.startsWith(".")) {
            d = d.substring(1);
        }
        // A ticket domain of only "." is empty at this point and matches nothing.
        if (d.isEmpty()) {
            return false;
        }
        return h.equals(d) || h.endsWith("." + d);
    }

    private void writeTicketsToDisk(ArrayList<AccountBean> accounts) {
        Context mContext = AppConfig2.context;
        if (mContext == null) {
            LOGGER.d(TAG, "updateTicketsIntoDisk：Context is Null");
            return;
        }
        try {
            String ticketsJson = serializeAccounts(accounts);
            // The old file is deleted before the write, so if the write throws, no file is left
            // and later disk reads give no accounts.
            FileUtils.deleteFile(mContext.getFilesDir().getAbsolutePath(), ticketsFileName);
            FileUtils.writeFile(mContext.getFilesDir().getAbsolutePath(), ticketsFileName, ticketsJson);
        } catch (JSONException e) {
            LOGGER.e(TAG, "fail to convert to json");
            e.printStackTrace();
        } catch (IOException e) {
            LOGGER.e(TAG, e.getMessage());
        }
    }

    private String serializeAccounts(ArrayList<AccountBean> accounts) throws JSONException {
        JSONArray ticketArray = new JSONArray();
        // A null or empty list serializes to an empty JSON array.
        if (accounts != null && accounts.size() > 0) {
            for (AccountBean bean : accounts) {
                ticketArray.put(bean.toJson());
            }
        }
        return ticketArray.toString();
    }

    /**
     * 更新账号票据并写入硬盘。
     * replaceAll为false时，先删除bizPath相同的旧账号，再追加新账号
     *
     * @param accounts   需要更新的票据，账号信息里有指定uid 等
     * @param replaceAll 是否全部更新，false的时候需要挨个判断
     */
    @Override
    public synchronized void updateAccounts(ArrayList<AccountBean> accounts, boolean replaceAll) {
        // 稍微过滤一下不用处理的情况
        if (accounts == null || accounts.size() == 0) {
            return;
        }
        // 新的覆盖老的，然后再写入Disk。
        if (replaceAll || this.accounts == null || this.accounts.size() == 0) {
            // A null or empty cache is replaced outright, just as with replaceAll.
            this.accounts = accounts;
        } else {
            // Merge example: stored [A "58", B "x"] with new [A2 "58"] removes A and ends as [B,
            // A2].
            for (Iterator<AccountBean> it = this.accounts.iterator(); it.hasNext(); ) {
                AccountBean accountBean = it.next();
                for (AccountBean acBean : accounts) {
                    // Every matching old account is removed, each only once. New accounts
                    // with an empty bizpath never replace old ones, so duplicates pile up.
                    if (!TextUtils.isEmpty(acBean.getBizpath()) && acBean.getBizpath().equalsIgnoreCase(accountBean.getBizpath())) {
                        it.remove();
                        break;
                    }
                }
            }
            this.accounts.addAll(accounts);
        }
        // The whole resulting list is written, not only the new accounts.
        writeTicketsToDisk(this.accounts);
    }

    /**
     * 通过文件中解析获得账号信息
     */
    private ArrayList<AccountBean> readTicketsFromDisk() {
        ArrayList<AccountBean> accounts = new ArrayList<AccountBean>();
        if (AppConfig2.context == null) {
            LOGGER.d(TAG, "getAccountByDisk:context is null");
            return accounts;
        }

        try {
            // Reads the literal "tickets" instead of ticketsFileName; the two hold the same value
            // and must change together.
            String json = FileUtils.readFile(AppConfig2.context.getFilesDir().getAbsolutePath(), "tickets");
            if (!TextUtils.isEmpty(json)) {
                // Content that is not a JSON array throws JSONException and leaves the empty list
                // in place.
                accounts = BeanUtils.decodeCloudTickets(new JSONArray(json));
            }
        } catch (IOException e) {
            LOGGER.e(TAG, e.getMessage());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return accounts;
    }
}
