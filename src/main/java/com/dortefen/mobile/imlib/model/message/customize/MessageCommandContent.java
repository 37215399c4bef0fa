/*
 * Holds a command message made of a name and a data string, both carried as plain JSON strings.
 * decode reads only the keys that are present, and the same payload serves for storage and
 * sending.
 */
package com.dortefen.mobile.imlib.model.message.customize;

import com.dortefen.wchat.lib.msg.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 命令消息
 */
public class MessageCommandContent extends MessageContent {

    /**
     * 命令名称
     */
    public String name;
    /**
     * 命令携带的业务数据
     */
    public String data;

    public MessageCommandContent() {
        super("MIS:cmd");
    }

    @Override
    public void decode(JSONObject contentJson) {
        // A missing key leaves the field unchanged rather than setting it to an empty string.
        if (contentJson.has("name")) {
            name = contentJson.optString("name");
        }
        if (contentJson.has("data")) {
            data = contentJson.optString("data");
        }
    }

    @Override
    public void encode(JSONObject contentJson) {
        try {
            contentJson.put("name", name);
            contentJson.put("data", data);
        } catch (JSONException e) {
            e.getMessage();
        }
    }

    @Override
    public boolean isNotice() {
        // This type answers false to isNotice in place of the base class result.
        return false;
    }

    @Override
    public void encodeForSending(JSONObject contentJson) {
        encode(contentJson);
    }

    @Override
    public String getPlainText() {
        return "[系统消息]";
    }
}
