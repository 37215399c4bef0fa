/*
 * Lazily builds and caches one IConversationAdapter per chat type in a SparseArray. The first
 * getChapterAdapter call for a type stores a new WConversationAdapter, and later calls for that
 * type return the same instance. createAdapter ignores chatType, so every type gets a separate
 * WConversationAdapter.
 */
package com.dortefen.mobile.immanager.chat;

import android.util.SparseArray;

import com.dortefen.mobile.immanager.IConversationAdapterGetter;
import com.dortefen.mobile.immanager.conversation.IConversationAdapter;
import com.dortefen.mobile.immanager.conversation.WConversationAdapter;

public class DefaultConversationAdapterGetter implements IConversationAdapterGetter {

    private SparseArray<IConversationAdapter> adapters = new SparseArray<>();

    private IConversationAdapter createAdapter(int chatType) {
        return new WConversationAdapter();
    }

    @Override
    public IConversationAdapter getChapterAdapter(int chatType) {
        IConversationAdapter adapter = adapters.get(chatType);
        if (adapter == null) {
            adapter = createAdapter(chatType);
            adapters.put(chatType, adapter);
        }
        return adapter;
    }
}
