package com.dortefen.wchat.api.bean;

/**
 * The credentials of one login: the user, its source (login type), the login id and the token.
 */
public class LoginUserInfo {
    public String user_id;
    public int user_source;
    public String login_id;
    public String password;

    public LoginUserInfo(String userId, int userSource, String loginId, String password) {
        this.user_id = userId;
        this.user_source = userSource;
        this.login_id = loginId;
        this.password = password;
    }
}
