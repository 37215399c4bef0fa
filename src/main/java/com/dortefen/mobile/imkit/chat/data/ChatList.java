/*
 * Holds the chat's messages as an ArrayList and passes every insertion on to a
 * MessageBlockManager, which groups messages into blocks, and to a QuotedMessageManager. Bulk
 * inserts also ask SyncUserManager to sync user info for the new messages. Both setters must be
 * called before bulk adds, addLast or clear, which use both managers without null checks; the
 * single-item adds tolerate a missing quote manager but not a missing block manager. Elements are
 * cast to IMessage, so any other element type fails with ClassCastException.
 */
package com.dortefen.mobile.imkit.chat.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortefen.mobile.imkit.chat.data.block.MessageBlockManager;
import com.dortefen.mobile.imkit.chat.data.quote.QuotedMessageManager;
import com.dortefen.mobile.imkit.logic.sync.user.SyncUserManager;
import com.dortefen.mobile.imlib.model.message.IMessage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ChatList<E> extends ArrayList<E> {

    private MessageBlockManager messageBlockManager;
    private QuotedMessageManager mQuotedMessageManager;

    public ChatList() {
        super();
    }

    @Override
    public boolean add(E obj) {
        boolean result = super.add(obj);
        IMessage message = (IMessage) obj;
        // Appending goes through the block manager's end path, which extends the newest block when
        // the message qualifies.
        messageBlockManager.addAll(wrapInList(message));
        if (null != mQuotedMessageManager) {
            mQuotedMessageManager.onMessageAdd(message);
        }
        return result;
    }

    @Override
    public boolean addAll(@NonNull Collection<? extends E> collection) {
        boolean result = super.addAll(collection);
        SyncUserManager.getInstance().syncUserInfo((Collection<IMessage>) collection);
        messageBlockManager.addAll((Collection<IMessage>) collection);
        mQuotedMessageManager.onMessageAdd((Collection<IMessage>) collection);
        return result;
    }

    public void addFirst(Collection<? extends E> collection) {
        // Delegates to the overridden addAll(int, Collection), so the user sync, block and quote
        // hooks all run and the batch is treated as inserted at the start.
        addAll(0, collection);
    }

    public void addLast(E e) {
        List<IMessage> messages = new ArrayList<>();
        messages.add((IMessage) e);
        SyncUserManager.getInstance().syncUserInfo(messages);
        // Calls super.add rather than add, so each manager is notified only once, using the list
        // built above.
        super.add(e);
        messageBlockManager.addAll(messages);
        mQuotedMessageManager.onMessageAdd(messages);
    }

    @Override
    public void add(int index, E obj) {
        super.add(index, obj);
        IMessage message = (IMessage) obj;
        // Whatever the index, the message is sent down the manager's start path, which walks
        // backwards from the current first block.
        messageBlockManager.addAll(index, wrapInList(message));
        if (null != mQuotedMessageManager) {
            mQuotedMessageManager.onMessageAdd(message);
        }
    }

    @Override
    public void clear() {
        super.clear();
        messageBlockManager.clear();
        mQuotedMessageManager.clear();
    }

    @Override
    public boolean addAll(int index, Collection<? extends E> collection) {
        boolean result = super.addAll(index, collection);
        SyncUserManager.getInstance().syncUserInfo((Collection<IMessage>) collection);
        messageBlockManager.addAll(index, (Collection<IMessage>) collection);
        mQuotedMessageManager.onMessageAdd((Collection<IMessage>) collection);
        return result;
    }

    @Nullable
    public E peekLast() {
        int last = lastIndex();
        // An empty list gives last = -1, so null is returned instead of reading an element.
        if (last > size() || last < 0) {
            return null;
        }
        return get(last);
    }

    @Nullable
    public E peekFirst() {
        if (size() == 0) {
            return null;
        } else {
            return get(0);
        }
    }

    private int lastIndex() {
        return size() - 1;
    }

    @Override
    public boolean remove(@Nullable Object o) {
        // Only the list changes here; neither manager is told about the removal.
        return super.remove(o);
    }

    /**
     * Puts a single message in a list, so single adds can use the managers' collection-based
     * methods.
     */
    private List<IMessage> wrapInList(IMessage message) {
        List<IMessage> messages = new ArrayList<>();
        messages.add(message);
        return messages;
    }

    public void setMessageBlockManager(MessageBlockManager messageBlockManager) {
        this.messageBlockManager = messageBlockManager;
    }

    public void setQuotedMessageManager(QuotedMessageManager quotedMessageManager) {
        this.mQuotedMessageManager = quotedMessageManager;
    }
}
