package com.dortefen.mobile.imkit.chat.callback;

import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.user.IMUser;

import org.jetbrains.annotations.NotNull;

/**
 * 点击事件监听器，提供fragment和holder之间的联系，通过activity传递来实现
 */
public interface ChatClickListener {

    /**
     * 重发事件
     */
    void clickResend(IMessage message);

    /**
     * 重新编辑事件
     */
    void clickReEdit(IMessage message);
    
    /**
     * 点击头像事件
     *
     * @param user 点击头像的用户
     */
    void clickHead(IMUser user);
    
    /**
     * 查看消息被读状态
     */
    void clickReciptProgress(IMessage message);

    /**
     * 点击原文（引用消息）
     */
    void clickOriginContent(IMessage message);

    /**
     * 快捷回复
     */
    void clickQuickReply(@NotNull String value, @NotNull IMessage message);

}
