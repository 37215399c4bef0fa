package com.dortefen.mobile.base.app.request;

import com.google.gson.JsonElement;

import java.util.HashMap;

/**
 * The server's answer envelope: {"code": "1", "msg": "...", "data": ..., "ciphertext": "2" when
 * data is encrypted, "ctime": server time in milliseconds, "extData": more values some paths send
 * beside data}.
 */
public class ResponseBean {

    public String code;
    public String msg;
    public JsonElement data;
    public String ciphertext;
    public long ctime;
    public JsonElement extData;

    /**
     * The envelope's fields other than data, handed to callbacks as their extra values.
     */
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        map.put("ciphertext", ciphertext);
        map.put("ctime", ctime);
        map.put("extData", extData);
        return map;
    }
}
