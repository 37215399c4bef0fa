package com.dortefen.loginsdk.model;

/**
 * The user a login ended with, as the SDK hands it to the app's LoginCallback.
 */
public class LoginSDKBean {
    private int code;
    private String msg;
    private String userId;
    private String userName;

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
}
