package com.dortefen.mobile.imlib.push.model;

import com.google.gson.JsonElement;

import java.io.Serializable;

public class CustomInfo implements Serializable {

    public String appId;
    public String module;
    public JsonElement data;

    @Override
    public String toString() {
        // appId, module and data may be null and then print as "null".
        return "CustomInfo{" +
                "appId='" + appId + '\'' +
                ", module='" + module + '\'' +
                ", data=" + data +
                '}';
    }

}
