/*
 * Single callback that receives the message whose recall state changed.
 */
package com.dortefen.mobile.imlib;

import com.dortefen.mobile.imlib.model.message.IMessage;

/**
 * 消息撤销状态改变监听器
 */
public interface MessageRecallStateChangeListener {

    void onRecallStateChange(IMessage message);

}
