/*
 * Caches one IChatAdapter per chat type in a SparseArray. The first getChapterAdapter call for a
 * type creates and stores a WChatAdapter, and later calls return that same instance. createAdapter
 * ignores chatType, so each type gets its own WChatAdapter.
 */
package com.dortefen.mobile.immanager.chat;

import android.util.SparseArray;

import com.dortefen.mobile.immanager.IChatAdapterGetter;

public class DefaultAdapterGetter implements IChatAdapterGetter {

    private SparseArray<IChatAdapter> adapters = new SparseArray<>();

    private IChatAdapter createAdapter(int chatType) {
        return new WChatAdapter();
    }

    @Override
    public IChatAdapter getChapterAdapter(int chatType) {
        IChatAdapter adapter = adapters.get(chatType);
        if (adapter == null) {
            adapter = createAdapter(chatType);
            adapters.put(chatType, adapter);
        }
        return adapter;
    }
}
