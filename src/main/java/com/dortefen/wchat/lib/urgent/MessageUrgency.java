/*
 * Pairs one Message with a creation time for the urgent-message lists.
 */
package com.dortefen.wchat.lib.urgent;

import com.dortefen.wchat.lib.msg.Message;

public class MessageUrgency {
    public Message msgInfo;
    public long createTime;// message create time
}
