package com.dortefen.wchat.api.bean;

/**
 * A user, group or public account as the native engine describes it. group_info is set only for
 * groups.
 */
public class UserInfo {
    public String user_id;
    public int user_source;
    public String user_name;
    public String name_spell;
    public String avatar;
    public int user_type;
    public int gender;
    public String user_extension;
    public String msg_set;
    public GroupInfo group_info;
}
