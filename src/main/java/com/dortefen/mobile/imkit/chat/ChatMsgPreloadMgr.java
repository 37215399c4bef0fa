/*
 * Holds the process-wide cache of ChatMsgDataProvider objects, keyed by conversation target id, so
 * that a preload started before a chat opens reaches that chat's provider. The single instance is
 * created lazily through the holder class.
 */
package com.dortefen.mobile.imkit.chat;

import com.dortefen.mobile.imlib.model.conversation.IConversation;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public final class ChatMsgPreloadMgr {
    private final HashMap<String, ChatMsgDataProvider> providerCache;

    private ChatMsgPreloadMgr() {
        providerCache = new HashMap<>();
    }

    private static class Holder {
        private static final ChatMsgPreloadMgr instance = new ChatMsgPreloadMgr();
    }

    public static ChatMsgPreloadMgr get() {
        return Holder.instance;
    }

    public void clear() {
        providerCache.clear();
    }

    public ChatMsgDataProvider getProvider(@NotNull IConversation conversation) {
        // Removing the entry hands out a preloaded provider only once; a later call for the same
        // target gets a fresh provider with nothing preloaded.
        ChatMsgDataProvider provider = providerCache.remove(conversation.getTargetId());
        if (provider == null) {
            provider = new ChatMsgDataProvider(conversation);
        }
        return provider;
    }

    public void preloadMsg(IConversation conversation) {
        if (conversation == null) return;

        ChatMsgDataProvider provider = new ChatMsgDataProvider(conversation);
        provider.preloadMsg();
        // Replaces any provider cached for the same target, so its earlier preload result no
        // longer reaches a caller of getProvider.
        providerCache.put(conversation.getTargetId(), provider);
    }
}
