/*
 * Push payload addressed to an app and a module, carrying an untyped data value.
 */
package com.dortefen.androidcomponent.push.model;

import androidx.annotation.Nullable;

public class PushAppModel {

    /**
     * 消息应用
     */
    public String appId;
    /**
     * 应用模块
     */
    public String module;
    /**
     * 消息内容
     */
    public Object data;

    @Nullable
    public String getDataString() {
        // Null data gives null here rather than the text "null".
        if (data == null) {
            return null;
        }
        return data.toString();
    }
}
