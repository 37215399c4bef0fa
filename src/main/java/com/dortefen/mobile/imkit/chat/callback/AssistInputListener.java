/*
 * Host callbacks for avatar long presses and for checking whether chat input is enabled.
 */
package com.dortefen.mobile.imkit.chat.callback;

import com.dortefen.mobile.imlib.model.user.IMUser;

public interface AssistInputListener {

    /**
     * 头像长按事件
     */
    void longClickAvatar(IMUser user);

    /**
     * 判断输入框是否可用
     */
    boolean isInputEnabled();

}
