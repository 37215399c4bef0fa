/*
 * Plain public-field holder for four user strings and an integer source.
 */
package com.dortefen.mobile.plugin.login.model;

public class LoginUserModel {

    public String userName;
    public String realName;
    public String userTag;
    public String dutyType;
    public int source;
}
