/*
 * Receives the outcome of IConversationService.createGroupConversation: a single user, a created
 * group conversation or a failure message, each non-null.
 */
package com.dortefen.mobile.router_base.im;

import androidx.annotation.NonNull;

import com.dortefen.mobile.base.app.chat.IImUserInterface;
import com.dortefen.mobile.base.app.chat.IUserConversationInterface;

public interface CreateGroupListener {
    void onCreateSingle(@NonNull IImUserInterface user);
    void onCreateGroupSuccess(@NonNull IUserConversationInterface conversation);
    void onCreateGroupFail(@NonNull String errorMessage);
}
