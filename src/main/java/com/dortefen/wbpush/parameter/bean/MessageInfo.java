package com.dortefen.wbpush.parameter.bean;

/**
 * The push server's part of a message: its id, the app's content (customer) and where a tap
 * leads.
 */
public class MessageInfo {
    public String msgid;
    public String customer;
    public boolean passthrough;
    public String intent_uri;
    public String web_uri;
    public String appid;
    public int custom_info_type;
    public String channel_id;
    public String channel_name;
    public boolean isGzip;
    public String user;
    public String source;
}
