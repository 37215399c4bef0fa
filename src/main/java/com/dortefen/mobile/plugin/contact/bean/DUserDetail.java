package com.dortefen.mobile.plugin.contact.bean;

import java.util.List;

/**
 * A person's card as the contacts server sends it: names, avatar, gender (1 male), signature,
 * the attribute rows with their actions, the bottom buttons ("chat", "phone") and the frequent
 * contact switch.
 */
public class DUserDetail {
    private String name;
    private String username;
    private String portrait;
    private int gendar;
    private String signature;
    private List<UserInfo> text;
    private List<String> buttons;
    private Attention attention;

    public String getName() {
        return name;
    }

    public String getUsername() {
        return username;
    }

    public String getPortrait() {
        return portrait;
    }

    public int getGendar() {
        return gendar;
    }

    public String getSignature() {
        return signature;
    }

    public List<UserInfo> getText() {
        return text;
    }

    public List<String> getButtons() {
        return buttons;
    }

    public Attention getAttention() {
        return attention;
    }

    public static class UserInfo {
        public String name;
        public String value;
        public String showContent;
        public UserInfoAction action;
    }

    /** What tapping a row does: actionType OPEN (url), PHONE or EMAIL (the row's value). */
    public static class UserInfoAction {
        public String actionType;
        public String url;
    }

    /** The frequent contact switch: shown or not, and on (1) or off (0). */
    public static class Attention {
        public boolean isShow;
        public int hasAttention;

        public boolean hasAttention() {
            return hasAttention == 1;
        }
    }
}
