/*
 * Holds one run of grouped messages: its generated id and the first and last messages that the
 * block manager assigned to it.
 */
package com.dortefen.mobile.imkit.chat.data.block;

import com.dortefen.mobile.imlib.model.message.IMessage;

public class ChatMessageBlock {
    public String blockId;
    public IMessage firstMessage;
    public IMessage lastMessage;
    public long timestamp;
    public int count;
    public String timeLabel;

    public ChatMessageBlock() {
    }
}
