/*
 * Holds the id and source number of a message's sender and of its receiver as one Serializable
 * value, set once by a constructor and read through getters.
 */
package com.dortefen.wchat.lib.msg.pair;

import androidx.annotation.NonNull;

import com.dortefen.wchat.lib.user.Pair;

import java.io.Serializable;

/**
 * 持有收发双方的userId和source
 */

public class MessagePair implements Serializable {

    private String mSenderId;
    private int mSenderSource;

    private String mReceiverId;
    private int mReceiverSource;


    /**
     * If either Pair is null, that side keeps the default id null and source 0.
     */
    public MessagePair(@NonNull Pair sender, @NonNull Pair receiver) {
        if (sender != null) {
            mSenderId = sender.id;
            mSenderSource = sender.source;
        }
        if (receiver != null) {
            mReceiverId = receiver.id;
            mReceiverSource = receiver.source;
        }
    }

    public String getReceiverId() {
        return mReceiverId;
    }

    public int getReceiverSource() {
        return mReceiverSource;
    }

    public String getSenderId() {
        return mSenderId;
    }

    public int getSenderSource() {
        return mSenderSource;
    }

    /**
     * Copies the four values directly, with no null handling.
     */
    public MessagePair(@NonNull String senderId,
                       int senderSource,
                       @NonNull String receiverId,
                       int receiverSource) {
        mSenderId = senderId;
        mSenderSource = senderSource;
        mReceiverId = receiverId;
        mReceiverSource = receiverSource;
    }
}
