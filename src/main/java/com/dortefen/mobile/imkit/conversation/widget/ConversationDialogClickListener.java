/*
 * Callback a dialog uses to report a chosen action for one conversation.
 */
package com.dortefen.mobile.imkit.conversation.widget;

import com.dortefen.mobile.imlib.model.conversation.IConversation;

public interface ConversationDialogClickListener {

    /**
     * ConversationItemDialog sends 0, 1 or 2 for its delete, top and disturb views.
     */
    void onDialogItemClick(IConversation conversation, int action);
}
