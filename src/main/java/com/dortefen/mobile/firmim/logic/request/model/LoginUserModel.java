/*
 * Holds the logged-in user's names, duty type, tag and an int source code.
 */
package com.dortefen.mobile.firmim.logic.request.model;

public class LoginUserModel {

    public String dutyType;
    public String realName;
    public int source;
    public String userName;
    public String userTag;
}
