/*
 * Reads the user's basic-info answer into a bean, keeping defaults for whatever is missing.
 */
package com.dortefen.loginsdk.model;

import org.json.JSONObject;

/**
 * The user's basic info: {code, msg, data{nickname, face}}.
 */
public class LoginBasicInfoBean {
    private int code = -1;
    private String msg;
    private String nickName;
    private String faceUrl;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public String getNickName() { return nickName; }
    public String getFaceUrl() { return faceUrl; }

    public static LoginBasicInfoBean decode(JSONObject json) {
        LoginBasicInfoBean bean = new LoginBasicInfoBean();
        // A missing code gives -1, the same as the field's default.
        bean.code = json.optInt("code", -1);
        bean.msg = json.optString("msg");
        JSONObject data = json.optJSONObject("data");
        // Without a data object, nickName and faceUrl stay null; with one, a missing key gives an
        // empty string.
        if (data != null) {
            bean.nickName = data.optString("nickname");
            bean.faceUrl = data.optString("face");
        }
        return bean;
    }
}
