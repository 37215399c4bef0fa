/*
 * Implements the searches on top of WChatClient, turning each native callback into an IMCallback
 * result that carries the caller's request id. In-conversation search runs in two steps: a search,
 * then a message load from the message service. Global message search and conversation search both
 * call globalSearch with the same fixed second argument; the first keeps each matching talk's
 * message, the second translates the talk list. A null IMCallback makes each result a no-op.
 */
package com.dortefen.mobile.imlib.search;

import com.dortefen.mobile.imlib.IMCallback;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.conversation.IConversationSearchResult;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.translator.ModelTranslator;
import com.dortefen.wchat.lib.IMessageService;
import com.dortefen.wchat.lib.WChatClient;
import com.dortefen.wchat.lib.msg.Message;
import com.dortefen.wchat.lib.search.SearchResult;
import com.dortefen.wchat.lib.search.SearchedMessageList;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class WSearch implements SearchInterface {

    /**
     * The code the WChatClient callbacks return on success.
     */
    public static final int SUCCESS_CODE = 0;


    /**
     * 本地会话内搜索
     */
    private void searchMessagesInConversationImpl(String keyword, int limit,
                                                  final String requestId, final IMCallback<List<IMessage>> callback) {
    }

    @Override
    public void searchMessageInConversation(IConversation message, String keyword, int limit,
                                            final String requestId, final IMCallback<List<IMessage>> callback) {
        // First step: search the conversation given by its target id and source; the callback
        // yields an array of longs that the second step passes to getMessages.
        WChatClient.searchMessage(message.getTargetId(), message.getTargetSource(), keyword, limit, new WChatClient.SearchMessageCb() {
            @Override
            public void done(int i, String s, long[] ts) {
                // A failed search reports null data and never starts the second step.
                if (i != SUCCESS_CODE) {
                    if (callback != null) {
                        callback.onError(requestId, null, i, s);
                    }
                    return;
                }

                WChatClient.getMessageService().getMessages(message.getTargetId(), message.getTargetSource(), ts, new IMessageService.GetMessagesCb() {
                    @Override
                    public void done(int code, String errorMessage,
                                     List<Message> searchMsgList) {

                        // The callback is checked only here, so the message load still runs when
                        // it is null.
                        if (callback == null) {
                            return;
                        }
                        if (code == SUCCESS_CODE) {
                            callback.onSuccess(requestId, ModelTranslator.Message.translate(searchMsgList));
                        } else {
                            // On load failure, onError still receives whatever list the service
                            // returned, translated.
                            callback.onError(requestId, ModelTranslator.Message.translate(searchMsgList), code, errorMessage);
                        }
                    }
                });
            }
        });

    }

    @Override
    public void searchMessages(String keyword, int limit, final String requestId, final IMCallback<List<IMessage>> callback) {
        WChatClient.globalSearch(keyword, 4, limit, new WChatClient.SearchResultCb() {
            @Override
            public void done(int code, String errorMessage,
                             SearchResult searchResult) {

                // A null searchResult is treated like an empty talk list.
                List<SearchedMessageList> searchedTalks = searchResult != null ? searchResult.searchedTalks : null;

                SearchedMessageList searchedMessageList = null;
                Message message = null;
                List<Message> messages = new ArrayList<>();
                if (searchedTalks != null && (searchedTalks.size() > 0)) {
                    // Each talk contributes at most one message, and talks whose getMessage is
                    // null are skipped; three talks with one null message yield two messages.
                    for (SearchedMessageList searchedTalk : searchedTalks) {
                        searchedMessageList = searchedTalk;
                        message = searchedMessageList.getMessage();
                        if (message != null) {
                            messages.add(message);
                        }
                    }
                }
                // The list is built before this check, so onError also receives it when the code
                // is not success.
                if (callback == null) {
                    return;
                }
                if (code == SUCCESS_CODE) {
                    callback.onSuccess(requestId, ModelTranslator.Message.translate(messages));
                } else {
                    callback.onError(requestId, ModelTranslator.Message.translate(messages), code, errorMessage);
                }
            }
        });
    }

    /**
     * 搜索会话列表
     *
     * @param keyword
     * @param requestId
     * @param callback
     */
    @Override
    public void searchConversations(String keyword, final String requestId, final IMCallback<List<IConversationSearchResult>> callback) {
        // Integer.MAX_VALUE as the limit means this method, which takes no limit from its caller,
        // imposes none of its own.
        WChatClient.globalSearch(keyword, 4, Integer.MAX_VALUE, new WChatClient.SearchResultCb() {
            @Override
            public void done(int code, String errorMessage, SearchResult searchResult) {
                if (callback == null) {
                    return;
                }
                // Success needs code 0 and a non-null result; code 0 with a null result goes to
                // onError with that code.
                if (code == SUCCESS_CODE && searchResult != null) {
                    final List<IConversationSearchResult> iConversationSearchResults = ModelTranslator.SearchConversation.translate(searchResult.searchedTalks);
                    callback.onSuccess(requestId, iConversationSearchResults);
                } else {
                    callback.onError(requestId, null, code, errorMessage);
                }
            }
        });
    }

    private Observable<SearchResult> searchObservable() {
        return null;
    }

}
