package com.dortefen.mobile.imkit.conversation;

import com.dortefen.mobile.imkit.conversation.list.ConversationArrayList;
import com.dortefen.mobile.imlib.model.conversation.IConversation;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's one list of recent conversations (kept sorted by ConComparator through
 * ConversationArrayList, the pinned ones first) and the conversation whose chat is open.
 */
public class ConManager {

    private static volatile ConManager instance;

    private final ConversationArrayList conversations = new ConversationArrayList();
    /** Groups the current user dissolved: their conversation is not shown again. */
    private final Set<String> dismissedIds = ConcurrentHashMap.newKeySet();
    private volatile IConversation currentConversation;

    public static ConManager getInstance() {
        if (instance == null) {
            synchronized (ConManager.class) {
                if (instance == null) {
                    instance = new ConManager();
                }
            }
        }
        return instance;
    }

    /** True when the given conversation is the one whose chat is open (same target id). */
    public static boolean isCurrConversation(IConversation conversation) {
        IConversation current = getInstance().currentConversation;
        return conversation != null && current != null && conversation.getTargetId() != null
                && conversation.getTargetId().equals(current.getTargetId());
    }

    public IConversation getCurrentConversation() {
        return currentConversation;
    }

    public void setCurrentConversation(IConversation conversation) {
        currentConversation = conversation;
    }

    public IConversation findConversationById(String targetId) {
        if (targetId == null) {
            return null;
        }
        return conversations.get(targetId);
    }

    public IConversation getConversation(int position) {
        if (position < 0 || position >= conversations.size()) {
            return null;
        }
        return conversations.get(position);
    }

    public List<IConversation> getConversations() {
        return conversations.getAll();
    }

    public int getConversationSize() {
        return conversations.size();
    }

    public void addConversation(IConversation conversation) {
        if (conversation == null || dismissedIds.contains(conversation.getTargetId())) {
            return;
        }
        conversations.add(conversation);
    }

    public void removeConversation(IConversation conversation) {
        conversations.remove(conversation);
    }

    public void clearConversations() {
        conversations.clear();
    }

    /** Newest first, the pinned conversations before the others. */
    public void sortConversations() {
        conversations.sort();
        conversations.getAll().sort((a, b) -> Boolean.compare(b.isTop(), a.isTop()));
    }

    /** Unread messages of all conversations that are not silenced. */
    public int getUnReadNumber() {
        int count = 0;
        for (IConversation conversation : conversations.getAll()) {
            if (!conversation.isShield()) {
                count += conversation.getUnReadMessageCount();
            }
        }
        return count;
    }

    public void addDismissConversation(String groupId) {
        if (groupId == null) {
            return;
        }
        dismissedIds.add(groupId);
        IConversation conversation = conversations.get(groupId);
        if (conversation != null) {
            conversations.remove(conversation);
        }
    }
}
