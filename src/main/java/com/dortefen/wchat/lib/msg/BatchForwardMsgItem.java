/*
 * Holds one entry of a batch forward: the message, plus its sender's display name and avatar.
 */
package com.dortefen.wchat.lib.msg;

public class BatchForwardMsgItem {
    // 消息体
    public Message message;

    // 发送者友好昵称
    public String sender_name;

    // 发送者头像
    public String avatar;
}
