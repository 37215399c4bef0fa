/*
 * Keeps IMUser objects in memory, keyed by user id, in an Android LruCache that drops the least
 * recently used entry once 300 are held. One lazily created instance is shared by all callers. The
 * single-item and list forms of get, put and remove all use the same cache, and the list forms
 * just loop over the single ones.
 */
package com.dortefen.mobile.imlib.util.helper;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;
import android.util.LruCache;

import com.dortefen.mobile.imlib.model.user.IMUser;

import java.util.ArrayList;
import java.util.List;

// 用户信息的内存LRU缓存，最多缓存CACHE_SIZE个用户
@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
class IMUserCacheHelper {

    private static final int CACHE_SIZE = 300;
    private static IMUserCacheHelper instance;

    private IMUserCacheHelper() {
        // Capacity counts entries, not bytes, because LruCache's default sizeOf returns 1 for each
        // entry.
        cache = new LruCache<>(CACHE_SIZE);
    }

    public static IMUserCacheHelper getInstance() {
        if (instance == null) {
            synchronized (IMUserHelper.class) {
                if (instance == null) {
                    instance = new IMUserCacheHelper();
                }
            }
        }
        return instance;
    }

    private LruCache<String, IMUser> cache;

    public IMUser get(String id) {
        return cache.get(id);
    }

    public boolean put(IMUser imUser) {

        // A user with no id or no display name is not cached, and put returns false.
        if (imUser == null || TextUtils.isEmpty(imUser.id)
                || TextUtils.isEmpty(imUser.username)) {
            return false;
        }
        cache.put(imUser.id, imUser);
        return true;
    }

    public boolean remove(IMUser user) {
        if (user == null || TextUtils.isEmpty(user.id)) {
            return false;
        }
        cache.remove(user.id);
        return true;
    }


    public List<IMUser> get(List<String> ids) {
        List<IMUser> users = null;

        // A null or empty id list returns null, not an empty list. Otherwise hits come back in
        // input order and misses are skipped, so the result can be shorter than ids.
        if (ids != null && ids.size() > 0) {
            users = new ArrayList<>();
            for (String id : ids) {
                IMUser user = get(id);
                if (user != null) {
                    users.add(user);
                }
            }
        }
        return users;
    }

    public boolean put(List<IMUser> imUsers) {
        if (imUsers == null || imUsers.size() < 1) {
            return false;
        }

        for (IMUser user : imUsers) {
            put(user);
        }
        // Returns true for any non-empty list, even if put rejected some of the users in it.
        return true;
    }

    public boolean remove(List<IMUser> imUsers) {
        if (imUsers == null || imUsers.size() < 1) {
            return false;
        }

        for (IMUser user : imUsers) {
            remove(user);
        }
        return true;
    }

    public boolean remove(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        cache.remove(id);
        return true;
    }

}
