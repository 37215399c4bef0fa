/*
 * Mutable record for one search hit, holding display fields such as id, avatar path, name, content
 * lines, time, tag, url, phone, status, counters and an untyped extra. Every field is public and
 * also has a plain getter and setter, so callers may use either, and no value is validated. It
 * implements ISearchBean by returning itself, so provider results typed as List<ISearchBean> can
 * all be read as SearchBean.
 */
package com.dortefen.mobile.router_base.search;

public class SearchBean implements ISearchBean {

    /**
     * Only searchId is set by the constructor; every other field keeps its Java default (null,
     * false or 0) until assigned.
     */
    public String searchId;
    public String avatarPath;
    public String name;
    public String content;
    public String time;
    public String tag;
    public String content1;
    public String url;

    public SearchBean(String searchId) {
        this.searchId = searchId;
    }

    public String phoneNumber;
    public boolean permission;

    public String userStatus;

    /**
     * Plain numeric fields with no range checks; they stay 0 unless set.
     */
    public int comment;
    public int count;
    public int type;

    /**
     * Untyped payload that this class never reads or interprets, so a reader must know what the
     * producer stored in it.
     */
    public Object extra;

    /**
     * Returns false for every instance of this class and reads no fields.
     */
    public boolean checkSearchBean() {
        return false;
    }

    /**
     * Returns this same object, so changes made through the returned bean change this one.
     */
    @Override
    public SearchBean getSearchBean() {
        return this;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public int getComment() {
        return comment;
    }

    public String getContent() {
        return content;
    }

    public int getCount() {
        return count;
    }

    public Object getExtra() {
        return extra;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getSearchId() {
        return searchId;
    }

    public String getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public String getUserStatus() {
        return userStatus;
    }


    public boolean isPermission() {
        return permission;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPermission(boolean permission) {
        this.permission = permission;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setSearchId(String searchId) {
        this.searchId = searchId;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    public String getContent1() {
        return content1;
    }

    public void setContent1(String content1) {
        this.content1 = content1;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Builds a debug string of most fields; tag, content1 and url are left out, and null strings
     * print as null inside the quotes.
     */
    @Override
    public String toString() {
        return "SearchBean{" +
                "searchId='" + searchId + '\'' +
                ", avatarPath='" + avatarPath + '\'' +
                ", name='" + name + '\'' +
                ", content='" + content + '\'' +
                ", time='" + time + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", permission=" + permission +
                ", userStatus='" + userStatus + '\'' +
                ", comment=" + comment +
                ", count=" + count +
                ", type=" + type +
                ", extra=" + extra +
                '}';
    }
}
