package com.dortefen.xxzl.vcode.vendor;

import android.os.Build;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Builds a captcha request's params, and opens the "info" of the service's answers (action
 * get_decrypt): plain info is Base64 of the captcha JSON; with ntp on, info is {"cipher": Base64}
 * encrypted with AES under the SHA-256 of the key.
 */
public class RequestBuilder {

    private String appId;
    private String data;
    private String action;
    private String responseId;
    private String key;
    private int level = -1;

    public RequestBuilder setAppId(String appId) { this.appId = appId; return this; }
    public RequestBuilder setData(String data) { this.data = data; return this; }
    public RequestBuilder setAction(String action) { this.action = action; return this; }
    public RequestBuilder setResponseId(String responseId) { this.responseId = responseId; return this; }
    public RequestBuilder setKey(String key) { this.key = key; return this; }
    public RequestBuilder setLevel(int level) { this.level = level; return this; }

    /** {"appid", "data" (the levels the client can show), "sdk", and the device when asked}. */
    public String buildParams(boolean withDevice) {
        try {
            JSONObject params = new JSONObject().put("appid", appId).put("data", data).put("sdk", "android");
            if (withDevice) {
                params.put("device", Build.MODEL);
            }
            return params.toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    /** The opened info, or "" when it can't be opened. */
    public String execute(boolean plain) {
        if (!"get_decrypt".equals(action) || data == null) {
            return "";
        }
        try {
            if (plain) {
                return new String(Base64.decode(data, Base64.NO_WRAP), StandardCharsets.UTF_8);
            }
            byte[] aesKey = MessageDigest.getInstance("SHA-256").digest(String.valueOf(key).getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, 0, 16, "AES"));
            byte[] sealed = Base64.decode(new JSONObject(data).getString("cipher"), Base64.NO_WRAP);
            return new String(cipher.doFinal(sealed), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
