/*
 * Carries a personal contact card (user id, avatar, name, phone) as a JSON message body. decode
 * copies only keys that are present, encode writes all four, and the sending form is the same as
 * the stored one.
 */
package com.dortefen.mobile.imlib.model.message.customize;

import com.dortefen.wchat.lib.msg.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名片类型消息.
 */
public class MessageCardContent extends MessageContent {
    /**
     * 用户id
     */
    public String userId;
    /**
     * 用户头像
     */
    public String avatar;
    /**
     * 用户名字
     */
    public String name;

    /**
     * 手机号码
     */
    public String phone;

    public MessageCardContent() {
        super("MIS:PersonalCardMsg");
    }

    @Override
    public void decode(JSONObject contentJson) {
        // The has() checks leave a field at its previous value when its key is absent, which is
        // null on a new instance, instead of the empty string optString would return.
        if (contentJson.has("userId")) {
            userId = contentJson.optString("userId");
        }
        if (contentJson.has("avatar")) {
            avatar = contentJson.optString("avatar");
        }
        if (contentJson.has("name")) {
            name = contentJson.optString("name");
        }
        if (contentJson.has("phone")) {
            phone = contentJson.optString("phone");
        }
    }

    @Override
    public void encode(JSONObject contentJson) {
        try {
            // org.json put omits null fields rather than writing them as JSON null.
            contentJson.put("userId", userId);
            contentJson.put("avatar", avatar);
            contentJson.put("name", name);
            contentJson.put("phone", phone);
        } catch (JSONException e) {
            e.getMessage();
        }
    }

    @Override
    public void encodeForSending(JSONObject contentJson) {
        encode(contentJson);
    }

    @Override
    public String getPlainText() {
        return "[用户名片]";
    }

}
