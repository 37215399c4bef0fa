package com.dortefen.mobile.imkit.conversation;

import com.dortefen.mobile.imlib.model.conversation.IConversation;

/**
 * 会话条目被点击回调
 */
public interface OnConClickListener {

    /**
     * 会话条目点击回调
     *
     * @param position     条目位置
     * @param conversation 条目数据对象
     */
    void onItemClick(int position, IConversation conversation);

    /**
     * 会话条目长按回调
     *
     * @param position     条目位置
     * @param conversation 条目数据对象
     */
    void onItemLongClick(int position, IConversation conversation);

    /**
     * 会话置顶回调
     *
     * @param position     条目位置
     * @param conversation 条目数据对象
     */
    void onMenuTop(int position, IConversation conversation);

    /**
     * 会话消息免扰回调
     *
     * @param position     条目位置
     * @param conversation 条目数据对象
     */
    void onMenuNoDisturb(int position, IConversation conversation);

    /**
     * 删除会话回调
     *
     * @param position     条目位置
     * @param conversation 条目数据对象
     */
    void onMenuDel(int position, IConversation conversation);
}
