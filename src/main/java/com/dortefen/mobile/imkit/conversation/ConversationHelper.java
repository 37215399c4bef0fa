package com.dortefen.mobile.imkit.conversation;

import android.text.TextUtils;

import com.dortefen.mobile.imlib.model.conversation.IConversation;

import java.util.List;

/**
 * Questions the conversation list page asks of ConManager's conversations.
 */
public final class ConversationHelper {

    private ConversationHelper() {
    }

    /** True while some conversation has no name to show yet. */
    public static boolean hasConversationWithoutUsername() {
        for (IConversation conversation : ConManager.getInstance().getConversations()) {
            if (conversation != null && TextUtils.isEmpty(conversation.getUserName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The position of the next conversation with unread messages after {@code from}, going round
     * to the first one; {@code from} itself when no other has unread messages.
     */
    public static int findNextUnreadIndex(int from) {
        List<IConversation> conversations = ConManager.getInstance().getConversations();
        int size = conversations.size();
        for (int step = 1; step <= size; step++) {
            int index = (from + step) % size;
            IConversation conversation = conversations.get(index);
            if (conversation != null && conversation.getUnReadMessageCount() > 0) {
                return index;
            }
        }
        return from;
    }
}
