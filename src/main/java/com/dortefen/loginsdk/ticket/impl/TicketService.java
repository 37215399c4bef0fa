/*
 * Runs ticket storage as a lazily created singleton. Saved tickets or accounts go through
 * replaceAllAccounts to two listeners, the cookie sync and the disk store, in that order. Reads go
 * to the disk store, and most of them then post a full copy of the stored tickets into cookies. On
 * first use, tickets left in LocalStorage move to disk once, under a flag kept in LocalStorage.
 */
package com.dortefen.loginsdk.ticket.impl;

import android.text.TextUtils;

import com.dortefen.loginsdk.data.AppConfig2;
import com.dortefen.loginsdk.data.LocalStorage;
import com.dortefen.loginsdk.data.LoggedInUser;
import com.dortefen.loginsdk.handler.NamedRunnable;
import com.dortefen.loginsdk.handler.ThreadUtils;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.model.AccountBean;
import com.dortefen.loginsdk.model.TicketAnswerBean;
import com.dortefen.loginsdk.model.TicketBean;
import com.dortefen.loginsdk.ticket.ITicketService;
import com.dortefen.loginsdk.utils.ErrorCode;

import java.util.ArrayList;
import java.util.List;

/**
 * 票据服务：管理硬盘中的票据，同步至Cookie系统，并迁移SharedPreference中的旧票据
 */
public class TicketService implements ITicketService {

    private static final String TAG = "e";

    /**
     * volatile, so the double-checked getInstance cannot hand out a half-built instance.
     */
    private volatile static TicketService instance;

    private final Object lock = new Object();

    private volatile boolean initialized = false;

    private List<TicketSyncTarget> listeners;

    private CookieTicketSync cookieSync;

    private DiskTicketStore store;

    private SpTicketManager spManager;

    private TicketService() {
        listeners = new ArrayList<>();
        cookieSync = new CookieTicketSync();
        store = new DiskTicketStore();
        spManager = new SpTicketManager();

        // Runs before the listeners are added, and the migration writes to the store directly, so
        // migrated tickets reach cookies only at the next cookie sync.
        ensureInitialized();

        // 监听账号更新
        listeners.add(cookieSync);
        listeners.add(store);
    }

    public static TicketService getInstance() {
        if (instance == null) {
            synchronized (TicketService.class) {
                if (instance == null) {
                    instance = new TicketService();
                }
            }
        }
        return instance;
    }

    private void ensureInitialized() {
        if (!initialized) {
            synchronized (lock) {
                // The flag is cleared only after migrateToStore returns, so an exception there
                // leaves it set and a later initialization tries again.
                if (LocalStorage.isNeedMigrateTickets()) {
                    spManager.migrateToStore(store);
                    LocalStorage.setNeedMigrateTickets(false);
                }
                initialized = true;
            }
        }
    }

    /**
     * 当bizPath为58且key为PPU时，从本地存储中取PPU，并作为票据保存
     */
    private String getPpuTicket(String domain, String key) {
        String value = null;
        if (!TextUtils.isEmpty(AppConfig2.bizPath) && !TextUtils.isEmpty(key)) {
            // Returns null unless bizPath is "58" and the key is "PPU", so getTicket(domain, key)
            // can return null. Otherwise it returns the stored value, which is saved as a ticket
            // only when non-empty.
            if (AppConfig2.bizPath.equalsIgnoreCase("58") && key.equalsIgnoreCase("PPU")) {
                value = LocalStorage.getPpu();
                if (!TextUtils.isEmpty(value)) {
                    TicketBean bean = new TicketBean();
                    bean.setName("PPU");
                    bean.setDomain(AppConfig2.domain);
                    bean.setValue(value);
                    bean.setExpire(63072000);
                    bean.setPath("/");
                    bean.setDomainId(0);
                    ArrayList<TicketBean> tickets = new ArrayList<>();
                    tickets.add(bean);
                    // Goes through saveTickets and replaceAllAccounts, so the ticket reaches both
                    // cookies and disk.
                    saveTicketList(tickets);
                }
            }
        }
        return value;
    }

    public void saveTickets(TicketAnswerBean sourceAnswerBean) {
        if (sourceAnswerBean == null) {
            return;
        }
        // 这两值都为空，那么就不做任何操作
        if (sourceAnswerBean.getCloudTickets() == null && sourceAnswerBean.getTicketArray() == null) {
            return;
        }
        // Non-empty cloud accounts are used as given. Otherwise the flat ticket array becomes one
        // account under AppConfig2.bizPath, which is stored back on the bean.
        if (sourceAnswerBean.getCloudTickets() != null && sourceAnswerBean.getCloudTickets().size() > 0) {
            LOGGER.d(TAG, "insert or replace accounts");
        } else {
            LOGGER.d(TAG, "insert or replace tickets");
            AccountBean accountBean = AccountBean.parse(AppConfig2.bizPath, sourceAnswerBean);
            if (accountBean != null) {
                ArrayList<AccountBean> cloudTickets = new ArrayList<AccountBean>();
                cloudTickets.add(accountBean);
                sourceAnswerBean.setCloudTickets(cloudTickets);
            }
        }

        // Runs before the listeners, so user info is already updated when the tickets are written.
        if (LoggedInUser.getInstance().updateUserInfo(sourceAnswerBean)) {
            LoggedInUser.getInstance().setUserChanged(true);
        }

        // cloudTickets 可能通过TicketArray转化过来的
        if (sourceAnswerBean.getCloudTickets() != null) {
            // Skipped when no cloud list was given and the flat array could not become an account.
            replaceAllAccounts(sourceAnswerBean.getCloudTickets());
        }

    }

    @Override
    public void refreshCookieTickets() {
        triggerCookieSync();
    }

    /**
     * 触发将本地票据同步至Cookie系统
     */
    public void triggerCookieSync() {
        // Each call posts a full resync, and most reads call it, so every such read posts one
        // runnable.
        asyncSyncCookies(null);
    }

    /**
     * Clears cookies first, then the LocalStorage entries, then memory and the file on disk.
     */
    public void clearAll() {
        cookieSync.clear();
        spManager.clearSpTickets();
        store.clear();
    }

    public List<TicketBean> getAllTickets() {
        if (store == null) {
            return null;
        }
        ensureInitialized();
        return store.listTickets();
    }

    @Override
    public String getTicket(String domain) {
        ensureInitialized();
        String token = store.getTicket(domain);
        triggerCookieSync();
        return token;
    }

    @Override
    public String getTicket(String domain, String key) {
        ensureInitialized();
        String token = store.getTicket(domain, key);
        // An empty disk result falls back to the stored PPU, which may itself be null.
        token = TextUtils.isEmpty(token) ? getPpuTicket(domain, key) : token;
        triggerCookieSync();
        return token;
    }

    @Override
    public String getBizPathTicket(String bizPath, String domain, String key) {
        LOGGER.d(TAG, "getTickets from native, [bizPaht=" + bizPath + ", domain=" + domain + "key=" + key + "]");
        ensureInitialized();
        List<TicketBean> ticketBeans = store.findTickets(domain, key, bizPath);
        String token = "";
        triggerCookieSync();
        // The first match in account order wins; the result is "" when the domain is empty or
        // nothing matches.
        if (ticketBeans != null && ticketBeans.size() > 0) {
            token = ticketBeans.get(0).getValue();
        }
        return token;
    }

    @Override
    public List<TicketBean> getBizPathTicket(String bizPath, String domain) {
        LOGGER.d(TAG, "getTickets from native, [bizPath=" + bizPath + ", domain=" + domain + "]");
        ensureInitialized();
        triggerCookieSync();
        return store.findTickets(domain, null, bizPath);
    }

    public List<TicketBean> getTicketsByDomain(String bizPath, String domain) {
        LOGGER.d(TAG, "getTickets from native, [bizPath=" + bizPath + ", domain=" + domain + "]");
        ensureInitialized();
        // The same lookup as getBizPathTicket, but without the cookie resync.
        return store.findTickets(domain, null, bizPath);
    }

    @Override
    public ArrayList<TicketBean> getTicketsByBizPath(String bizPaht) {
        LOGGER.d(TAG, "getTickets from native, [bizPaht=" + bizPaht + "]");
        ensureInitialized();
        ArrayList<TicketBean> ticketBeans = store.getTicketsByBizPath(bizPaht);
        triggerCookieSync();
        if (ticketBeans != null && ticketBeans.size() > 0) {
        }
        return ticketBeans;
    }

    public int getAccountType(String bizPath) {
        LOGGER.d(TAG, "getAccountType from native, [bizPaht=" + bizPath + "]");
        // findAccount does not load from disk, so the tickets are listed first to load the
        // stored accounts.
        ensureInitialized();
        store.listTickets();
        AccountBean bean = store.findAccount(bizPath);
        if (bean != null) {
            return bean.getAccountType();
        }
        // Returns 0 when no account matches the bizPath.
        return 0;
    }

    public int getBusinessType(String bizPath) {
        LOGGER.d(TAG, "getBusinessType from native, [bizPaht=" + bizPath + "]");
        ensureInitialized();
        store.listTickets();
        AccountBean bean = store.findAccount(bizPath);
        if (bean != null) {
            return bean.getBusinessType();
        }
        return 0;
    }

    @Override
    public boolean isUnavailableTicket(int retCode) {
        return ErrorCode.isUnavailableTicket(retCode);
    }

    static String getTag() {
        return TAG;
    }

    private void asyncSyncCookies(final Callback2 callback) {
        LOGGER.d(TAG, "sync native and cookies in the new thread, start");
        // Posted through ThreadUtils.runOnMainThread. The callback fires after syncCookies on the
        // same runnable, and triggerCookieSync, the only caller, passes null.
        ThreadUtils.runOnMainThread(new NamedRunnable("asyncUpdateTickets2Cookie") {
            @Override
            public void run() {
                syncCookies();
                if (callback != null) {
                    callback.onFinished();
                }
                LOGGER.d(getTag(), "sync native and cookies in the new thread, finished");
            }
        });
    }

    /**
     * 将本地数据同步到cookie系统
     */
    private void syncCookies() {
        if (cookieSync == null || store == null) {
            LOGGER.d(TAG, "has bean recycled");
            return;
        }
        try {
            LOGGER.d(TAG, "sync tickets into cookie in thread");
            // replaceAll true makes the cookies an exact copy of every account's tickets from the
            // store, replacing whatever CookieTicketSync held.
            cookieSync.updateTickets(store.listTickets(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @FunctionalInterface
    public interface Callback2 {
        void onFinished();
    }

    public void saveTicketList(ArrayList<TicketBean> ticketList) {
        if (ticketList == null) {
            return;
        }
        LOGGER.d(TAG, "insert or replace tickets");
        TicketAnswerBean answerBean = new TicketAnswerBean();
        answerBean.setTicketArray(ticketList);
        saveTickets(answerBean);
    }

    /**
     * 将账号信息更新至各个存储中
     *
     * @param cloudTickets 用户为账号信息
     */
    public void replaceAllAccounts(ArrayList<AccountBean> cloudTickets) {
        LOGGER.d(TAG, "replace all account");
        if (cloudTickets == null) {
            return;
        }
        boolean isUpdate = false;
        for (AccountBean bean : cloudTickets) {
            // isUpdate becomes true if any account's bizpath equals AppConfig2.bizPath, ignoring
            // case, and the uid of the last such account is kept. Example: accounts "58" and "x"
            // with bizPath "58" give replaceAll true, so the store drops every saved account,
            // other bizPaths included.
            if (AppConfig2.bizPath.equalsIgnoreCase(bean.getBizpath())) {
                isUpdate = true;
                LoggedInUser.getInstance().setUid(bean.getUid());
            }
        }
        // With isUpdate false, the store merges by bizpath and the cookies merge by domain and
        // name.
        notifyAccountListeners(cloudTickets, isUpdate);
    }

    private void notifyAccountListeners(ArrayList<AccountBean> accounts, boolean replaceAll) {
        LOGGER.d(TAG, "setAccount is updating, replaceAll = " + replaceAll);
        if (listeners != null) {
            // Listeners run in constructor order: cookieSync first, then store.
            for (TicketSyncTarget listener : listeners) {
                if (listener != null) {
                    listener.updateAccounts(accounts, replaceAll);
                }
            }
        }
    }
}
