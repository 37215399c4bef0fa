package com.dortefen.wchat.api.bean;

/**
 * A group member whose name matched a search, with the group it was found in.
 */
public class SearchedGroupMember {
    public ContactInfo group;
    public String user_name;
    public String nick_name;
    public String remark;
}
