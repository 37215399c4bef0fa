/*
 * Keeps up to 20 Conversation objects in memory in an LruCache keyed by conversation ID, behind a
 * lazily created singleton. Single-item put and remove check the entity before they touch the
 * cache. The list versions loop over the single-item methods, so bad entries in a list are skipped
 * rather than failing the whole call.
 */
package com.dortefen.mobile.imlib.util.helper;

import android.text.TextUtils;
import android.util.LruCache;

import com.dortefen.mobile.base.dbcenter.db.bean.Conversation;

import java.util.ArrayList;
import java.util.List;

class IMConversationCacheHelper {
    private LruCache<String, Conversation> cache;
    /**
     * The size counts entries, because LruCache's default sizeOf is 1 per entry; the 21st distinct
     * put evicts the least recently used one.
     */
    private static final int CACHE_SIZE = 20;
    private static IMConversationCacheHelper instance;

    private IMConversationCacheHelper() {
        cache = new LruCache<String, Conversation>(CACHE_SIZE);
    }

    public static IMConversationCacheHelper getInstance() {

        if (instance == null) {
            synchronized (IMUserHelper.class) {
                if (instance == null) {
                    instance = new IMConversationCacheHelper();
                }
            }
        }
        return instance;
    }

    /**
     * LruCache rejects a null key, so callers must pass a non-null id; a miss returns null.
     */
    public Conversation get(String id) {
        return cache.get(id);
    }

    public boolean put(Conversation entity) {
        // An entity is cached only if it has both an ID and a user ID; otherwise nothing is stored
        // and false is returned.
        if (entity == null || TextUtils.isEmpty(entity.getID()) || TextUtils.isEmpty(entity.getUserId())) {
            return false;
        }
        cache.put(entity.getID(), entity);
        return true;
    }

    public boolean remove(Conversation entity) {
        if (entity == null || TextUtils.isEmpty(entity.getID())) {
            return false;
        }
        cache.remove(entity.getID());
        return true;
    }

    public List<Conversation> get(List<String> ids) {
        // A null or empty id list returns null. Otherwise only the hits are returned, so the
        // result may be shorter than ids: [a,b,c] with only b cached gives [b].
        List<Conversation> conversations = null;
        if (ids != null && ids.size() > 0) {
            conversations = new ArrayList<>();
            for (String id : ids) {
                Conversation conversation = get(id);
                if (conversation != null) {
                    conversations.add(conversation);
                }
            }
        }
        return conversations;
    }

    public boolean put(List<Conversation> conversations) {
        if (conversations == null || conversations.size() < 1) {
            return false;
        }
        // Returns true even if put(Conversation) rejected some entries.
        for (Conversation conversation: conversations) {
            put(conversation);
        }
        return true;
    }

    public boolean remove(List<Conversation> conversations) {
        if (conversations == null || conversations.size() < 1) {
            return false;
        }
        for (Conversation conversation: conversations) {
            remove(conversation);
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
