/*
 * No-op implementation of SendMessageCallback in which every method has an empty body, so a caller
 * can subclass it and override only the events it needs.
 */
package com.dortefen.mobile.imkit.chat.callback;

import com.dortefen.mobile.imlib.model.message.IMessage;

/**
 * desc   : 消息发送回调封装
 */
public class SimpleSendMessageCallback implements SendMessageCallback {

    @Override
    public void addMessage(IMessage message) {

    }

    @Override
    public void onSuccess(IMessage message) {

    }

    @Override
    public void onFail(IMessage message) {

    }

    @Override
    public void onUpdate(IMessage message) {

    }

    @Override
    public void onUpdate() {

    }

    @Override
    public void onDelete(long messageId) {

    }
}
