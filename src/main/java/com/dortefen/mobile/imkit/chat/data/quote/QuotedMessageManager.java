/*
 * Keeps quoted messages in step with the messages they quote, in two ways.
 * checkAndLoadQuotedMessageStatus groups a message list by quoted id, asks IMClient.chatAdapter
 * for those ids in one query, writes each result's status into every quoting message's quote
 * content, and hands the caller back its own list. Separately, onMessageAdd registers each quoting
 * message as a recall-state listener on the id it quotes. notifyRecallStateChanged fans a result
 * out to that id's listeners, and clear drops them all.
 */
package com.dortefen.mobile.imkit.chat.data.quote;

import com.dortefen.mobile.imlib.IMCallback;
import com.dortefen.mobile.imlib.MessageRecallStateChangeListener;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.MisQuoteContent;
import com.dortefen.mobile.imlib.util.IMLogger;
import com.dortefen.mobile.imlib.util.TypeUtils;
import com.dortefen.mobile.immanager.IMClient;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * 1. 所有被引用的id和对应的引用消息 <p/>
 * 2. 被引用消息id对应的撤回状态监听 <p/>
 * 主要用来检查被引用消息撤回以及加载行为
 *
 */
public class QuotedMessageManager {

    /**
     * Sets load state 2 on a sent message's quote content, the same value the status query writes
     * after loading; a null message or one without quote content is left alone.
     */
    public static void onMessageSend(IMessage message) {
        if (message == null) {
            return;
        }
        MisQuoteContent quoteContent = message.getQuoteContent();
        if (quoteContent != null) {
            quoteContent.setQuoteMessageLoadState(2);
        }
    }

    /**
     * 检测所有有引用内容的消息, 获取其引用的消息的最新状态
     *
     * @param requestId
     * @param messages
     */
    public void checkAndLoadQuotedMessageStatus(final String targetId, final int conversationType,
                                                final String requestId, final List<IMessage> messages,
                                                final IMCallback<List<IMessage>> callback) {
        //所有引用的消息id
        List<Long> allQuotedMessageIds = null;

        //被引用消息id对应的引用消息
        final Map<Long, List<IMessage>> quoteMessagesById = new HashMap<>();

        // Builds the id list and the id-to-messages map in one pass. An id quoted by several
        // messages appears once per message in the list but maps to one shared list, e.g. two
        // messages quoting id 7 give [7, 7] and {7: [m1, m2]}.
        if (messages != null && messages.size() > 0) {
            IMLogger.dMsg(logTag, "checkAndLoadQuotedMessageStatus , start load message state", messages);
            allQuotedMessageIds = new ArrayList<>();
            for (IMessage message : messages) {
                // Messages without a body are skipped even if they carry quote content.
                if (message.getMessageBody() != null) {
                    MisQuoteContent quoteContent = message.getQuoteContent();
                    if (quoteContent != null) {
                        // Quote contents already in state 1 are not queried again and keep their
                        // current values.
                        if (quoteContent.getQuoteMessageState() == 1) {
                            continue;
                        }
                        long quoteMessageId = quoteContent.getQuoteMessageId();
                        allQuotedMessageIds.add(quoteMessageId);
                        List<IMessage> quotedMessages = quoteMessagesById.get(quoteMessageId);
                        if (quotedMessages == null) {
                            quotedMessages = new ArrayList<>();
                            quoteMessagesById.put(quoteMessageId, quotedMessages);
                        }
                        quotedMessages.add(message);
                    }
                }
            }
        }
        // When nothing needs querying, including a null or empty list, the callback gets success
        // at once with the caller's list and no query is made.
        if (allQuotedMessageIds != null && allQuotedMessageIds.size() > 0) {
            long[] longMessageIds = TypeUtils.convert(allQuotedMessageIds);
            if (longMessageIds != null && longMessageIds.length > 0) {
                IMClient.chatAdapter.getMessagesByMessageIds(targetId, conversationType, longMessageIds, requestId, new IMCallback<List<IMessage>>() {
                    @Override
                    public void onSuccess(String requestId, List<IMessage> result) {
                        IMLogger.dMsg(logTag, "checkAndLoadQuotedMessageStatus , query messages result", result);
                        if (quoteMessagesById != null && quoteMessagesById.size() > 0) {
                            if (result != null && result.size() > 0) {
                                MisQuoteContent quoteContent = null;
                                for (IMessage message : result) {
                                    // Results are matched back by message id; a returned message
                                    // that no one quotes finds no list and is skipped.
                                    List<IMessage> quoteMessages = quoteMessagesById.get(message.getMessageId());
                                    if (quoteMessages != null && quoteMessages.size() > 0) {
                                        for (IMessage quoteMessage : quoteMessages) {
                                            if (quoteMessage != null) {
                                                quoteContent = quoteMessage.getQuoteContent();
                                            }
                                            if (quoteContent != null) {
                                                // Copies the quoted message's current status and
                                                // sets load state 2 on every message that quotes it.
                                                quoteContent.setQuoteMessageState(message.getMessageStatus());
                                                quoteContent.setQuoteMessageLoadState(2);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (callback != null) {
                            // The caller gets its own list back, with the quote contents changed
                            // in place, not the query result. An empty result changes nothing.
                            callback.onSuccess(requestId, messages);
                        }
                    }

                    @Override
                    public void onError(String requestId, List<IMessage> result, int errorCode, String errorMsg) {
                        // Query failures pass straight through, and no quote content is changed.
                        if (callback != null) {
                            callback.onError(requestId, result, errorCode, errorMsg);
                        }
                    }
                });
            }
        } else {
            if (callback != null) {
                callback.onSuccess(requestId, messages);
            }
        }
    }

    /**
     * Maps a quoted message id to the listeners waiting on its recall state; the HashSet keeps
     * each listener once per id.
     */
    private HashMap<Long, HashSet<MessageRecallStateChangeListener>> recallListenersByMessageId = new HashMap<>();

    public void clear() {
        // Empties each listener set and then the map, so later notifications find no listeners
        // until messages register again.
        if (recallListenersByMessageId != null && recallListenersByMessageId.size() > 0) {
            Set<Map.Entry<Long, HashSet<MessageRecallStateChangeListener>>> entrySet =
                    recallListenersByMessageId.entrySet();
            for (Map.Entry<Long, HashSet<MessageRecallStateChangeListener>> entry : entrySet) {
                HashSet<MessageRecallStateChangeListener> value = entry.getValue();
                if (value != null) {
                    value.clear();
                }
            }
            recallListenersByMessageId.clear();
        }
    }

    public void notifyRecallStateChanged(long messageId, IMessage result) {
        // -1 is the id onMessageAdd gives a message with no quote content, so it is never looked
        // up.
        if (messageId == -1) {
            return;
        }
        HashSet<MessageRecallStateChangeListener> listeners = recallListenersByMessageId.get(messageId);
        if (listeners != null && listeners.size() > 0) {
            // Listeners run in HashSet order, which need not match the order they registered in.
            for (MessageRecallStateChangeListener listener : listeners) {
                listener.onRecallStateChange(result);
            }
        }
    }

    public void onMessageAdd(Collection<IMessage> messages) {
        if (messages != null && messages.size() > 0) {
            for (IMessage message : messages) {
                // The quoting message itself is registered as the listener for the id it quotes,
                // so a recall of that id reaches it.
                if (message.hasQuoteContent()) {
                    MisQuoteContent quoteContent = message.getQuoteContent();
                    long quoteMessageId = quoteContent == null ? -1 : quoteContent.getQuoteMessageId();
                    if (quoteMessageId != -1) {
                        registerRecallStateChangeListener(quoteMessageId, message);
                    }
                }
            }
        }
    }

    public void registerRecallStateChangeListener(long messageId, MessageRecallStateChangeListener listener) {
        if (messageId == -1 || listener == null) {
            return;
        }
        HashSet<MessageRecallStateChangeListener> listeners = recallListenersByMessageId.get(messageId);
        if (listeners == null) {
            listeners = new HashSet<>();
            recallListenersByMessageId.put(messageId, listeners);
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * An emptied set stays in the map, and a later register for the same id reuses it.
     */
    public void unRegisterRecallStateChangeListener(long messageId, MessageRecallStateChangeListener listener) {
        if (messageId == -1 || listener == null) {
            return;
        }
        HashSet<MessageRecallStateChangeListener> listeners = recallListenersByMessageId.get(messageId);
        if (listeners != null) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Single-message form of the collection overload above, with a null check on the message.
     */
    public void onMessageAdd(IMessage message) {
        if (message != null) {
            if (message.hasQuoteContent()) {
                MisQuoteContent quoteContent = message.getQuoteContent();
                long quoteMessageId = quoteContent == null ? -1 : quoteContent.getQuoteMessageId();
                if (quoteMessageId != -1) {
                    registerRecallStateChangeListener(quoteMessageId, message);
                }
            }
        }
    }

    static String getLogTag() {
        return logTag;
    }

    private static final String logTag = "QuotedMessageManager";

}
