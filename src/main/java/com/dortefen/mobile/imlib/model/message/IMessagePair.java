package com.dortefen.mobile.imlib.model.message;

import java.io.Serializable;

/**
 * Sender and receiver (id and source) of a message carried in a batch forward card; the imlib
 * side of the SDK's MessagePair.
 */
public class IMessagePair implements Serializable {
    private final String senderId;
    private final int senderSource;
    private final String receiverId;
    private final int receiverSource;

    public IMessagePair(String senderId, int senderSource, String receiverId, int receiverSource) {
        this.senderId = senderId;
        this.senderSource = senderSource;
        this.receiverId = receiverId;
        this.receiverSource = receiverSource;
    }

    public String getSenderId() {
        return senderId;
    }

    public int getSenderSource() {
        return senderSource;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public int getReceiverSource() {
        return receiverSource;
    }
}
