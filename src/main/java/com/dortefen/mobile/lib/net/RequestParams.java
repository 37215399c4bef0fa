package com.dortefen.mobile.lib.net;

/**
 * One key and value of a request's url, body or header.
 */
public class RequestParams {

    public String mKey;
    public Object mValue;

    public RequestParams(String key, Object value) {
        this.mKey = key;
        this.mValue = value;
    }
}
