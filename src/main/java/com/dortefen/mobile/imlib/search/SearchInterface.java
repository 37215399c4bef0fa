/*
 * Declares three asynchronous searches: messages within one conversation, messages across all
 * conversations, and matching conversations. Each takes a request id that is handed back through
 * the callback.
 */
package com.dortefen.mobile.imlib.search;

import com.dortefen.mobile.imlib.IMCallback;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.conversation.IConversationSearchResult;
import com.dortefen.mobile.imlib.model.message.IMessage;

import java.util.List;

public interface SearchInterface {

    void searchMessageInConversation(IConversation iConversation, String keyword, int limit, String requesetId, IMCallback<List<IMessage>> callback);

    void searchMessages(String keyword, int limit, String requesetId, IMCallback<List<IMessage>> callback);

    void searchConversations(String keyword, String requesetId, IMCallback<List<IConversationSearchResult>> callback);
}
