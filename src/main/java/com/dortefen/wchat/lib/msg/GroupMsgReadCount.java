/*
 * Holds the read and unread counts for one group message. The message is identified by its server
 * message id.
 */
package com.dortefen.wchat.lib.msg;

import com.dortefen.wchat.lib.utils.StringUtil;

public class GroupMsgReadCount {
    private int readCount;

    private long serverMsgId;

    private int unreadCount;

    public int getReadCount() {
        return readCount;
    }

    public long getServerMsgId() {
        return serverMsgId;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    /**
     * The id arrives as a string and is stored as a long through StringUtil.parseLong, so this
     * setter and the getter use different types.
     */
    public void setServerMsgId(String serverMsgId) {
        this.serverMsgId = StringUtil.parseLong(serverMsgId);
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }


}
