/*
 * Callbacks for a message's send lifecycle: added, succeeded, failed, updated (one message or all
 * of them), and deleted by id.
 */
package com.dortefen.mobile.imkit.chat.callback;

import com.dortefen.mobile.imlib.model.message.IMessage;

public interface SendMessageCallback {
    void addMessage(final IMessage message);
    
    void onSuccess(final IMessage message);
    
    void onFail(final IMessage message);
    
    void onUpdate(IMessage message);

    void onUpdate();

    void onDelete(long messageId);
}
