/*
 * Carries a group notice as a single content field in JSON, with the same payload stored and sent.
 */
package com.dortefen.mobile.imlib.model.message.customize;

import com.dortefen.wchat.lib.msg.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群通知消息
 */
public class MessageGroupNoticeContent extends MessageContent {

    /**
     * Declared as CharSequence, but decode assigns a String read from the JSON.
     */
    public CharSequence content;

    public MessageGroupNoticeContent() {
        super("MIS:GroupNoticeMsg");
    }

    @Override
    public void decode(JSONObject contentJson) {
        // A missing content key leaves the field untouched.
        if (contentJson.has("content")) {
            content = contentJson.optString("content");
        }
    }

    @Override
    public void encode(JSONObject contentJson) {
        try {
            contentJson.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void encodeForSending(JSONObject contentJson) {
        encode(contentJson);
    }

    @Override
    public String getPlainText() {
        return "[群消息]";
    }
}
