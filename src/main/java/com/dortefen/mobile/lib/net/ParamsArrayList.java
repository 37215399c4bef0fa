/*
 * Ordered list of key/value parameters with chainable adders; it is a plain ArrayList, so
 * insertion order and duplicate keys are kept. The String adders URL-encode the value with the
 * given or default charset name before storing it, while addObject stores the value untouched.
 */
package com.dortefen.mobile.lib.net;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 该类用于实现url（get）参数或body（post）参数的传递
 */
public class ParamsArrayList extends ArrayList<RequestParams> {

    private String mEncodeType = "";

    /**
     * 向请求中添加非空(null)的字符串
     */
    public ParamsArrayList addNotNullString(String key, String value) {
        return addString(key, value, mEncodeType, true);
    }

    public ParamsArrayList addObject(String key, Object value) {
        RequestParams param = new RequestParams(key, value);
        this.add(param);
        return ParamsArrayList.this;
    }

    /**
     * 向请求中添加字符串
     */
    public ParamsArrayList addString(String key, String value) {
        return addString(key, value, mEncodeType);
    }

    /**
     * 设置默认的URL Encoder方法
     */
    public ParamsArrayList setDefaultEncodeType(String encodeType) {
        mEncodeType = encodeType;
        return ParamsArrayList.this;
    }

    /**
     * 添加字符串的具体实现，根据notnull参数决定是否跳过对对空(null)的插入
     */
    public ParamsArrayList addString(String key, String value, String encodeType, boolean notNull) {
        // With notNull false a null value goes on, URLEncoder throws on it, the catch leaves it
        // null, and a null value is still stored.
        if (notNull && value == null) {
            return ParamsArrayList.this;
        }

        // A null key drops the pair silently. If encoding fails, for example on an unknown charset
        // name, the raw value is stored; with "UTF-8", "a b" is stored as "a+b".
        if (key != null) {
            try {
                value = URLEncoder.encode(value, encodeType);
            } catch (Exception e) {
            }
            RequestParams param = new RequestParams(key, value);
            this.add(param);
        }

        return ParamsArrayList.this;
    }

    /**
     * 添加字符
     * @see ParamsArrayList#addString(String, String, String, boolean)
     */
    public ParamsArrayList addString(String key, String value, String encodeType) {
        return addString(key, value, encodeType, false);
    }
}
