package com.dortefen.mobile.imkit.conversation;

import com.dortefen.mobile.imlib.model.conversation.IConversation;

/**
 * 置顶会话条目被点击回调
 */
public interface OnTopConClickListener {

    /**
     * 置顶会话条目点击回调
     *
     * @param position     条目位置
     * @param conversation 条目数据对象
     */
    void onItemClick(int position, IConversation conversation);
}
