package com.dortefen.mobile.plugin.weblib.http;

/**
 * One key and value of this package's form bodies (ParamsArrayList); the same pair as the net
 * library's.
 */
public class RequestParams extends com.dortefen.mobile.lib.net.RequestParams {
    public RequestParams(String key, Object value) {
        super(key, value);
    }
}
