package com.dortefen.wchat.api.bean;

/**
 * The group part of a UserInfo.
 */
public class GroupInfo {
    public int group_type;
    public int auth_type;
    public int invite_cnt;
    public long create_time;
    public long update_time;
    public String desc;
    public String notice;
    public int current_count;
    public int max_count;
    public String custom_info;
    public String conference;
    public MemberInfo owner;
    public MemberInfo creator;
    public MemberInfo self_info;
    public MemberInfo[] member;

    public static class MemberInfo {
        public String user_id;
        public int user_source;
        public int authority;
        public String nick_name;
        public String nick_spell;
        public boolean is_forbidden;
    }

    /**
     * A change asked for one member: its id and source and the names of the fields to change.
     */
    public static class MemberChange {
        public String user_id;
        public int user_source;
        public String[] change_actions;

        public MemberChange(String userId, int userSource, String[] changeActions) {
            this.user_id = userId;
            this.user_source = userSource;
            this.change_actions = changeActions;
        }
    }
}
