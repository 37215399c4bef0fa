package com.dortefen.mobile.imkit.chat.callback;

import android.view.View;

import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.user.IMUser;

/**
 * 长按事件处理
 */
public interface ChatLongClickListener {

    /**
     * 头像长按事件
     */
    void longClickAvatar(IMUser user);

    /**
     * 消息长按事件
     */
    void longClickMessage(IMessage message, View mTargetView);

}
