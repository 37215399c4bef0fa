/*
 * Read-only contract for a conversation-list entry, implemented by ConListTopItem.
 */
package com.dortefen.mobile.imlib.model.conversation.top;

public interface IConListItem {
    String getAvter();

    String getId();

    String getName();

    int getUnread();

    boolean isAt();

    boolean isShield();

    boolean isShieldUnread();


}
