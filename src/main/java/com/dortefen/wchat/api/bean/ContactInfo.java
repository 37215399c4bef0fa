package com.dortefen.wchat.api.bean;

/**
 * A user or group with what the current user keeps about it: remark, star, black list.
 */
public class ContactInfo {
    public UserInfo user_info;
    public String remark;
    public boolean is_star;
    public boolean is_attention;
    public boolean is_contact;
    public boolean is_blacked;
    public String contact_extension;
}
