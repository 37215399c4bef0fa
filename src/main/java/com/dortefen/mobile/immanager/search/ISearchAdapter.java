/*
 * Declares keyword search over conversations and messages. Each call returns nothing and delivers
 * its list through the given IMCallback, and every method takes an sType string that the shown
 * implementation passes through unchanged.
 */
package com.dortefen.mobile.immanager.search;

import com.dortefen.mobile.imlib.IMCallback;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.conversation.IConversationSearchResult;
import com.dortefen.mobile.imlib.model.message.IMessage;

import java.util.List;

public interface ISearchAdapter {
    void searchConversations(final String keyword, final String sType, final IMCallback<List<IConversationSearchResult>> stringListIMCallback);

    void searchMessageInConversation(final IConversation conversation, final String keyword, final int count, final String sType, final IMCallback<List<IMessage>> stringListIMCallback);

    /**
     * Takes no count; the shown implementation sends this to the counted search with
     * Integer.MAX_VALUE as the limit.
     */
    void searchMessages(final String keyword,final String sType, final IMCallback<List<IMessage>> stringListIMCallback);

    void searchMessages(final String keyword, final int count, final String sType, final IMCallback<List<IMessage>> stringListIMCallback);
}
