/*
 * Groups a message id with sender and receiver ids and their source numbers into one parameter
 * object. The fields are public as well as reachable through getters and setters, and nothing
 * checks their values, so a fresh instance holds 0 for the numbers and null for the ids.
 */
package com.dortefen.mobile.imlib.model.message;

public class BatchForwardQueryParams {
    public long msgId;
    public String senderId;
    public String receiverId;
    public int receiverSource;
    public int senderSource;

    public long getMsgId() {
        return msgId;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public int getReceiverSource() {
        return receiverSource;
    }

    public String getSenderId() {
        return senderId;
    }

    public int getSenderSource() {
        return senderSource;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public void setReceiverSource(int receiverSource) {
        this.receiverSource = receiverSource;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setSenderSource(int senderSource) {
        this.senderSource = senderSource;
    }
}
