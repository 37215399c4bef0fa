package com.dortefen.mobile.imkit.chat.callback;

import com.dortefen.mobile.imlib.model.message.IMessage;

/**
 * desc   :消息刷新
 */
public interface ChatMessageRefreshListener {

    /**
     * 需要刷新消息
     *
     * @param message 需要刷新的消息
     */
    void onShouldUpdate(IMessage message);

}
