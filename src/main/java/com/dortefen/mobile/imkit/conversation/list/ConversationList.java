/*
 * Declares the operations a conversation store offers: adding, lookup by index or by conversation
 * id, position search, removal, replacement, sorting and update, with the list exposed through
 * getAll.
 */
package com.dortefen.mobile.imkit.conversation.list;

import com.dortefen.mobile.imlib.model.conversation.IConversation;

import java.util.ArrayList;
import java.util.List;

interface ConversationList {

    void add(IConversation conversation);

    void add(ArrayList<IConversation> iConversations);

    void clear();

    IConversation get(int index);

    IConversation get(String conversationId);

    List<IConversation> getAll();

    int getPosition(IConversation conversation);

    int remove(IConversation conversation);

    /**
     * 会将list内的原位置的元素删除后，填加一个新的conversation到此位置
     */
    void set(int index, IConversation conversation);

    void set(IConversation conversation);

    int size();

    void sort();

    void update(IConversation conversation);

}
