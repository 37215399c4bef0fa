package com.dortefen.mobile.base.app.chat;

import android.content.Context;

import com.dortefen.mobile.middle.mis.base.route.Router;

/**
 * Opens the chat pages of other modules through their routes: a person's details, or a chat with
 * a person or group.
 */
public class ChatManager {

    private static final ChatManager INSTANCE = new ChatManager();

    public static ChatManager getInstance() {
        return INSTANCE;
    }

    public void goToUserInfo(Context context, String userId) {
        Router.build("mis://user/detail").with("userId", userId).go(context);
    }

    /**
     * Opens the chat of the target, creating its conversation under the given name if needed.
     */
    public void goToChat(Context context, String targetId, String name) {
        Router.build("mis://im/chat")
                .with("from_out", true)
                .with("targetId", targetId)
                .with("userName", name)
                .go(context);
    }
}
