/*
 * Holds one page of urgent messages with the newest creation time for paging.
 */
package com.dortefen.wchat.api.bean;

public class MsgBox {
    /**
     *	可选，加急消息包括类型、发送给本人、发送给他人、此条消息的Id、此条消息的时间戳、此条消息的一些扩展信息等
     */
    public MsgUrgency[] msg_infos;
    /**
     * 可选的，加急消息的最后时间
     */
    public long last_create_time;
}
