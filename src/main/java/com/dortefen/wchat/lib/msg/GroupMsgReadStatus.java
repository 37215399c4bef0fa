/*
 * Records whether one user, given by id plus source, has read a given group message. The message
 * is keyed by its server message id.
 */
package com.dortefen.wchat.lib.msg;

import com.dortefen.wchat.lib.utils.StringUtil;

public class GroupMsgReadStatus {
    private long serverMsgId;

    private String userId;

    private int source;

    private boolean read;

    /**
     * The server message id is passed as a string and stored as a long via StringUtil.parseLong.
     * read stays false and source stays 0 until they are set.
     */
    public GroupMsgReadStatus(String serverMsgId) {
        this.serverMsgId = StringUtil.parseLong(serverMsgId);
    }

    public long getServerMsgId() {
        return serverMsgId;
    }

    public int getSource() {
        return source;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setServerMsgId(String serverMsgId) {
        this.serverMsgId = StringUtil.parseLong(serverMsgId);
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }


}
