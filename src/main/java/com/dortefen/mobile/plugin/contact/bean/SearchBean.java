/*
 * Display model for one search hit that callers fill field by field; the id is fixed when the
 * object is built and can only be read afterwards.
 */
package com.dortefen.mobile.plugin.contact.bean;

public class SearchBean {

    public String name;
    public String avatarPath;
    public String content;
    public String time;
    public int comment;
    public int count;
    public String userStatus;
    public String phoneNumber;
    public Object extra;
    public boolean permission;
    private String searchId;

    public SearchBean(String id) {
        this.searchId = id;
    }

    public String getSearchId() {
        return searchId;
    }
}
