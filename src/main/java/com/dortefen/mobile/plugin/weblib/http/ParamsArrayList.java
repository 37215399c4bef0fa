/*
 * List of key/value RequestParams used to build requests. addObject stores values as given.
 * addString skips a null key or value and URL-encodes the value with the given or default charset
 * name, keeping the raw value if encoding throws.
 */
package com.dortefen.mobile.plugin.weblib.http;

import java.net.URLEncoder;
import java.util.ArrayList;

public class ParamsArrayList extends ArrayList<RequestParams> {

    private String mEncodeType = "";

    public void addObject(String key, Object value) {
        add(new RequestParams(key, value));
    }

    public void addString(String key, String value) {
        addString(key, value, mEncodeType);
    }

    public void setDefaultEncodeType(String type) {
        mEncodeType = type;
    }

    public void addString(String key, String value, String type) {
        if (key == null || value == null) {
            return;
        }
        try {
            value = URLEncoder.encode(value, type);
        } catch (Exception e) {
        }
        add(new RequestParams(key, value));
    }
}
