package com.dortefen.mobile.imkit.conversation;

/**
 * 未读消息总数统计回调
 */
public interface OnUnreadListener {

    /**
     * Unread kind codes, numbered 0 to 4 in order.
     */
    int UNREAD_KIND_0 = 0;

    int UNREAD_KIND_1 = 1;

    int UNREAD_KIND_2 = 2;

    int UNREAD_KIND_3 = 3;

    int UNREAD_KIND_4 = 4;

    /**
     * 未读消息总数统计回调
     *
     * @param unread         未读消息总数
     * @param noDisturbCount 免扰会话未读数
     */
    void onUnreadNum(int unread, int noDisturbCount);

}
