/*
 * Keeps conversations in an ordered list for display and in a map keyed by target id for lookup,
 * and keeps the two in step on add, set, remove and clear. add appends new ids. For a known id,
 * add replaces the entry in place only when the stored entry's shouldUpateCach accepts the new
 * one, while update replaces without that check. Positions come from a linear scan by target id.
 * sort reorders only the list, and the id map stays valid because it does not depend on position.
 */
package com.dortefen.mobile.imkit.conversation.list;

import android.text.TextUtils;

import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.imlib.model.conversation.IConversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConversationArrayList implements ConversationList {

    private final List<IConversation> conversations;
    private final Map<String, IConversation> conversationMap;
    private final ConComparator comparator;

    public ConversationArrayList() {
        this.conversations = new ArrayList<>();
        this.conversationMap = new ConcurrentHashMap<>();
        this.comparator = new ConComparator();
    }

    /**
     * A null target id is rejected because it is the map key, and ConcurrentHashMap refuses null
     * keys.
     */
    private boolean isInvalid(IConversation conversation) {
        return conversation == null || conversation.getTargetId() == null;
    }

    /**
     * For an id already present, the new object takes the old one's position through
     * set(IConversation); otherwise it is appended and indexed.
     */
    @Override
    public synchronized void add(IConversation conversation) {
        if (isInvalid(conversation))
            return;
        IConversation oldConversation = get(conversation.getTargetId());
        if (oldConversation == null) {
            conversations.add(conversation);
            conversationMap.put(conversation.getTargetId(), conversation);
        } else {
            Log4Utils.d(ConversationArrayList.class.getSimpleName(), oldConversation.getTargetId() + "--->" + oldConversation.shouldUpateCach(conversation));
            if (oldConversation.shouldUpateCach(conversation))
                set(conversation);
        }
    }

    @Override
    public void clear() {
        conversations.clear();
        conversationMap.clear();
    }

    /**
     * Unlike getPosition, this relies on the list's equals-based contains rather than on matching
     * target ids.
     */
    public boolean contains(IConversation conversation) {
        return conversations.contains(conversation);
    }

    @Override
    public IConversation get(int index) {
        return conversations.get(index);
    }

    @Override
    public List<IConversation> getAll() {
        // Returns the backing list itself, so a caller's edits to it bypass the id map.
        return conversations;
    }

    /**
     * Matches by target id, not identity: with ids [a, b, c], any conversation whose id is b
     * yields 1, and no match yields -1.
     */
    @Override
    public int getPosition(IConversation conversation) {
        if (isInvalid(conversation))
            return -1;
        String targetId = conversation.getTargetId();
        for (int i = 0; i < conversations.size(); i++) {
            IConversation iConversation = conversations.get(i);
            if (iConversation != null && TextUtils.equals(targetId, iConversation.getTargetId()))
                return i;
        }
        return -1;
    }

    @Override
    public synchronized int remove(IConversation conversation) {
        if (isInvalid(conversation))
            return -1;
        // The position is read before removal, because afterwards the id is gone from the list;
        // the list removal itself goes through equals.
        int position = getPosition(conversation);
        conversations.remove(conversation);
        conversationMap.remove(conversation.getTargetId());
        return position;
    }

    @Override
    public void set(int index, IConversation conversation) {
        if (isInvalid(conversation))
            return;
        if (index < 0 || index > conversations.size())
            return;
        // Both structures receive the new object, so get(int) and get(String) agree afterwards.
        conversations.set(index, conversation);
        conversationMap.put(conversation.getTargetId(), conversation);
    }

    @Override
    public int size() {
        return conversations.size();
    }

    @Override
    public void sort() {
        Collections.sort(conversations, comparator);
    }

    @Override
    public void update(IConversation conversation) {
        if (isInvalid(conversation))
            return;
        IConversation iConversation = get(conversation.getTargetId());
        if (iConversation == null) {
            add(conversation);
        } else {
            set(conversation);
        }
    }

    @Override
    public IConversation get(String conversationId) {
        return conversationMap.get(conversationId);
    }

    @Override
    public void add(ArrayList<IConversation> conversations) {
        for (int i = 0; i < conversations.size(); i++) {
            add(conversations.get(i));
        }
    }

    /**
     * When the conversation's id is not in the list, getPosition gives -1 and the indexed set
     * returns without any change.
     */
    @Override
    public void set(IConversation conversation) {
        set(getPosition(conversation), conversation);
    }
}
