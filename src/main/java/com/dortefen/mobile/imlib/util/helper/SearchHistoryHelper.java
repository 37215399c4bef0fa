/*
 * Keeps the signed-in user's most recent contact searches, at most ten, both in memory and in the
 * database. The constructor loads the User row for the id stored under "userTag". Without that
 * user, every method returns early or returns null. getMySearchHistory fills two parallel lists
 * from the newest rows on first use, and setSearchHistory moves a clicked user to the front and
 * saves a row. clear drops the cache and the singleton, so the next getInstance reads the stored
 * user again.
 */
package com.dortefen.mobile.imlib.util.helper;

import android.text.TextUtils;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.base.dbcenter.db.DaoManager;
import com.dortefen.mobile.base.dbcenter.db.bean.Contact;
import com.dortefen.mobile.base.dbcenter.db.bean.SearchHistory;
import com.dortefen.mobile.base.dbcenter.db.bean.User;
import com.dortefen.mobile.base.dbcenter.db.dao.SearchHistoryDao;
import com.dortefen.mobile.base.dbcenter.db.dao.UserDao;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.UserConvertTool;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryHelper {
    private static SearchHistoryHelper instance;
    /**
     * Converted users in display order, newest first; cachedUserIds holds their ids at the same
     * indexes, so every add or remove must touch both lists.
     */
    private ArrayList<IMUser> cachedUsers = new ArrayList<>();
    private ArrayList<String> cachedUserIds = new ArrayList<>();
    private User currentUser;

    private SearchHistoryHelper() {
        String currentUserId = SpHelper.getInstance(BaseApplication.getAppContext()).getString("userTag", "");
        if (!TextUtils.isEmpty(currentUserId)) {
            currentUser = DaoManager.getDaoSession(BaseApplication.getAppContext()).getUserDao().queryBuilder().where(UserDao.Properties.Id.eq(currentUserId)).unique();
        }
    }

    public static SearchHistoryHelper getInstance() {
        if (instance == null) {
            synchronized (SearchHistoryHelper.class) {
                if (instance == null) {
                    instance = new SearchHistoryHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 清空缓存并释放当前单例
     */
    public void clear() {
        resetCache();
        currentUser = null;
        instance = null;
    }

    /**
     * 获取我的搜索历史
     */
    public ArrayList<IMUser> getMySearchHistory() {
        if (currentUser == null || TextUtils.isEmpty(currentUser.getId())) {
            return null;
        }
        // The database is read only while the cache is empty, so later calls return this same list
        // object, including entries added by setSearchHistory.
        if (cachedUsers.size() < 1) {
            List<SearchHistory> histories = DaoManager.getDaoSession(BaseApplication.getAppContext()).getSearchHistoryDao()
                .queryBuilder()
                .where(SearchHistoryDao.Properties.UserId.eq(currentUser.getId()))
                .orderDesc(SearchHistoryDao.Properties.Time)
                .limit(10)
                .list();
            if (histories == null || histories.size() < 1) {
                return null;
            }
            for (SearchHistory history : histories) {
                if (history == null) {
                    continue;
                }
                Contact contact = history.getImUser();
                IMUser user = UserConvertTool.toIMUser(contact);
                //转换
                if (user != null) {
                    // Contacts that fail to convert are skipped, so fewer than ten users may be
                    // cached; if none convert, the empty list is returned and the next call
                    // queries again.
                    if (contact != null) {
                        UserConvertTool.toIMUser(user, contact.getProperties());
                    }
                    cachedUsers.add(user);
                    cachedUserIds.add(user.id);
                }
            }
        }

        return cachedUsers;
    }

    /**
     * 重置缓存中的搜索历史
     */
    public void resetCache() {
        if (currentUser != null) {
            currentUser.resetSearchHistory();
        }

        if (cachedUsers != null) cachedUsers.clear();
        if (cachedUserIds != null) cachedUserIds.clear();
    }

    /**
     * 设置当前点击的用户到缓存中，并保存到数据库
     */
    public void setSearchHistory(IMUser user) {
        if (user == null || TextUtils.isEmpty(user.id) || currentUser == null) {
            return;
        }
        // Loads the stored history first; if the cache were still empty when the new user is
        // added, the lazy load would never run and older entries would be missing from the list.
        getMySearchHistory();
        SearchHistory history = new SearchHistory(user.id);
        history.setTime(System.currentTimeMillis());
        history.setUserId(currentUser.getId());

        // A user already in the list is taken out so that it appears only once, at the front; e.g.
        // ids [a, b, c] with c clicked become [c, a, b].
        int index = cachedUserIds.indexOf(user.id);
        if (index != -1 && index < cachedUsers.size()) {
            cachedUsers.remove(index);
            cachedUserIds.remove(index);
        }

        cachedUsers.add(0, user);
        cachedUserIds.add(0, user.id);
        // The row is written through an async session, so the write may finish after this method
        // returns, while the in-memory lists are already updated.
        DaoManager.getDaoSession(BaseApplication.getAppContext()).startAsyncSession().insertOrReplace(history);
        // With ten entries, a new user makes eleven, and the oldest, last entry is dropped from
        // both lists.
        if (cachedUsers.size() > 10) {
            cachedUsers.remove(cachedUsers.size() - 1);
            cachedUserIds.remove(cachedUserIds.size() - 1);
        }
    }
}
