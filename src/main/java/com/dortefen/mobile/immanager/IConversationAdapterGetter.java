/*
 * Supplies the conversation adapter chosen for an integer IM type code.
 */
package com.dortefen.mobile.immanager;

import com.dortefen.mobile.immanager.conversation.IConversationAdapter;

public interface IConversationAdapterGetter {
        IConversationAdapter getChapterAdapter(int type);
}
