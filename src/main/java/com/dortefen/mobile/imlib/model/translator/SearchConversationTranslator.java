/*
 * Turns wchat message-search results into IConversationSearchResult items, one per searched
 * conversation. Each item gets a match count, the conversation translated through
 * ModelTranslator.Conversation, and that conversation's last message set from the searched
 * message.
 */
package com.dortefen.mobile.imlib.model.translator;

import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.conversation.IConversationSearchResult;
import com.dortefen.wchat.lib.search.SearchedMessageList;

import java.util.ArrayList;
import java.util.List;

public class SearchConversationTranslator {

    public static List<IConversationSearchResult> translate(List<SearchedMessageList> wSearchedMessageList) {
        // Unlike the list converters in ModelTranslator, null or empty input gives null here
        // rather than an empty list.
        if (wSearchedMessageList == null || wSearchedMessageList.size() == 0) {
            return null;
        }

        List<IConversationSearchResult> result = new ArrayList<>(wSearchedMessageList.size());
        for (int i = 0; i < wSearchedMessageList.size(); i++) {
            result.add(translate(wSearchedMessageList.get(i)));
        }
        return result;
    }

    public static IConversationSearchResult translate(SearchedMessageList wSearchedMessageList) {
        IConversationSearchResult iConversationSearchResult = new IConversationSearchResult();
        // The match count is the number of local message ids found; for example, three ids give a
        // count of 3.
        iConversationSearchResult.setmMatchCount(wSearchedMessageList.getMessageLocalIds().length);
        iConversationSearchResult.setiConversation(ModelTranslator.Conversation.translate(wSearchedMessageList.getTalk()));
        IConversation conversation = iConversationSearchResult.getiConversation();
        // The last message is set only when the talk translated to a non-null conversation;
        // otherwise the result keeps a null conversation and only its match count.
        if (conversation != null) {
            conversation.setLastMessage(ModelTranslator.Message.translate(wSearchedMessageList.getMessage()));
        }
        return iConversationSearchResult;
    }
}
