/*
 * Implements ISearchAdapter by forwarding each call, with its arguments unchanged, to one WSearch
 * held by the adapter. Results reach the caller only through the callback that WSearch is given.
 */
package com.dortefen.mobile.immanager.search;

import com.dortefen.mobile.imlib.IMCallback;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.conversation.IConversationSearchResult;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.search.WSearch;

import java.util.List;

public class WSearchAdapter implements ISearchAdapter {

    /**
     * One WSearch per adapter instance, created along with the adapter and shared by all four
     * methods.
     */
    private final WSearch search = new WSearch();

    @Override
    public void searchConversations(String keyword, String sType, IMCallback<List<IConversationSearchResult>> callback) {
        search.searchConversations(keyword, sType, callback);
    }

    @Override
    public void searchMessageInConversation(IConversation conversation, String keyword, int count, String sType, IMCallback<List<IMessage>> callback) {
        search.searchMessageInConversation(conversation, keyword, count, sType, callback);

    }

    @Override
    public void searchMessages(String keyword, String sType, IMCallback<List<IMessage>> callback) {
        // Passing Integer.MAX_VALUE as the count lets this overload reuse the counted WSearch
        // method with the largest possible int as its limit.
        search.searchMessages(keyword, Integer.MAX_VALUE, sType, callback);
    }

    @Override
    public void searchMessages(String keyword, int count, String sType, IMCallback<List<IMessage>> callback) {
        search.searchMessages(keyword, count, sType, callback);
    }
}
