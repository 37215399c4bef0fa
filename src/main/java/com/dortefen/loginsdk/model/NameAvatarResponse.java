package com.dortefen.loginsdk.model;

/**
 * Result of a user info upload; negative codes are the SDK's own failures.
 */
public class NameAvatarResponse {
    private final int code;
    private final String msg;

    public NameAvatarResponse(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() { return code; }
    public String getMsg() { return msg; }
}
