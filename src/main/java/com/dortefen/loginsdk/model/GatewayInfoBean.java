package com.dortefen.loginsdk.model;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the operator's one-tap login answered: the masked phone, the operator
 * (1 telecom, 2 mobile, 3 unicom) and the bundle the next step needs.
 */
public class GatewayInfoBean {
    private int code;
    private String msg;
    private String phone;
    private int operator;
    private Bundle extBundle;

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public int getOperator() { return operator; }
    public void setOperator(int operator) { this.operator = operator; }
    public Bundle getExtBundle() { return extBundle; }
    public void setExtBundle(Bundle extBundle) { this.extBundle = extBundle; }

    public void decode(JSONObject json) throws JSONException {
        phone = json.getString("phone");
        operator = json.optInt("operator");
    }
}
