/*
 * Decodes the JSON answer of a verify-code request into read-only fields, with a default for every
 * absent key.
 */
package com.dortefen.loginsdk.model;

import org.json.JSONObject;

/**
 * Answer to a verify-code request: {code, msg, data{tokencode, smscodetype, label, countdown,
 * smscodelength}}. The token code goes back with the code at login.
 */
public class VerifyMsgBean {
    /**
     * Stays -1 until decode reads a code, so a missing code is not read as success.
     */
    private int code = -1;
    private String msg;
    private String tokenCode;
    private int smsCodeType;
    private String label;
    private int countdownTime;
    /**
     * Six is kept both when data is absent and when smscodelength is missing, while countdown and
     * type then read 0; data {"tokencode":"x"} gives length 6 and countdown 0.
     */
    private int smsCodeLength = 6;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public String getTokenCode() { return tokenCode; }
    public int getSmsCodeType() { return smsCodeType; }
    public String getLabel() { return label; }
    public int getCountdownTime() { return countdownTime; }
    public int getSmsCodeLength() { return smsCodeLength; }

    public static VerifyMsgBean decode(JSONObject json) {
        VerifyMsgBean bean = new VerifyMsgBean();
        bean.code = json.optInt("code", -1);
        bean.msg = json.optString("msg");
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            bean.tokenCode = data.optString("tokencode");
            bean.smsCodeType = data.optInt("smscodetype");
            bean.label = data.optString("label");
            bean.countdownTime = data.optInt("countdown");
            bean.smsCodeLength = data.optInt("smscodelength", 6);
        }
        return bean;
    }
}
