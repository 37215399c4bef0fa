package com.dortefen.wbpush.parameter.bean;

/**
 * Payload of a Getui pass-through message.
 */
public class GTMessageInfo {
    public String title;
    public String content;
    public MessageInfo custom_content;
}
