/*
 * Plain data holder for an urgent command: the message id, its last update time, a message
 * extension, and id and source pairs for the sender and the recipient. It has only getters and
 * setters with no checks, so unset fields stay null or zero.
 */
package com.dortefen.mobile.imlib.model.message.command;

import com.dortefen.mobile.imlib.model.message.MsgExtension;

/**
 * 加急命令数据
 */
public class UrgentCommandBean {
    /**
     * A field-reflecting serializer such as Gson would use these snake_case field names as keys.
     * The accessors mirror them, so renaming a field can change that mapping.
     */
    private long last_update_time;
    private MsgExtension extension;
    private long msg_id;

    private String sender_id;
    private int sender_source;

    private String to_id;
    private int to_source;

    public MsgExtension getExtension() {
        return extension;
    }

    public long getLast_update_time() {
        return last_update_time;
    }

    public long getMsg_id() {
        return msg_id;
    }

    public String getSender_id() {
        return sender_id;
    }

    public int getSender_source() {
        return sender_source;
    }

    public String getTo_id() {
        return to_id;
    }

    public int getTo_source() {
        return to_source;
    }

    public void setExtension(MsgExtension extension) {
        this.extension = extension;
    }

    public void setLast_update_time(long last_update_time) {
        this.last_update_time = last_update_time;
    }

    public void setMsg_id(long msg_id) {
        this.msg_id = msg_id;
    }

    public void setSender_id(String sender_id) {
        this.sender_id = sender_id;
    }

    public void setSender_source(int sender_source) {
        this.sender_source = sender_source;
    }

    public void setTo_id(String to_id) {
        this.to_id = to_id;
    }

    public void setTo_source(int to_source) {
        this.to_source = to_source;
    }
}
