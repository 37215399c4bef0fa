package com.dortefen.wbpush.parameter.bean;

/**
 * A message already received: its id, the channel it came through (customer) and when.
 */
public class HistoryMessage extends MessageInfo {
    public long receivertime;

    public HistoryMessage(String msgid, String customer, boolean passthrough, long receivertime) {
        this.msgid = msgid;
        this.customer = customer;
        this.passthrough = passthrough;
        this.receivertime = receivertime;
    }
}
