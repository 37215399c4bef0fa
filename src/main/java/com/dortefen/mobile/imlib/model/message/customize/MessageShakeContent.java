/*
 * Represents a shake message with the user name and send time, serialized under "MIS:ShakeMsg";
 * decode fills only the keys present and encode writes both back.
 */
package com.dortefen.mobile.imlib.model.message.customize;

import com.dortefen.wchat.lib.msg.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageShakeContent extends MessageContent{

    public String userName;
    public long sendTime; // 抖一抖的发送时间
    public MessageShakeContent() {
        super("MIS:ShakeMsg");
    }
    @Override
    public void decode(JSONObject json) {

        if (json.has("userName")) {
            this.userName = json.optString("userName");
        }
        if (json.has("sendTime")) {
            // sendTime stays 0 when the key is absent, and optLong coerces a numeric string value.
            this.sendTime = json.optLong("sendTime");
        }

    }

    @Override
    public void encode(JSONObject json) {
        try {
            json.put("userName",this.userName);
            // A null userName removes its key, so a fresh object encodes to only sendTime with
            // value 0.
            json.put("sendTime",this.sendTime);

        } catch (JSONException e) {
            e.getMessage();
        }
    }
    @Override
    public void encodeForSending(JSONObject json) {
        encode(json);
    }

    @Override
    public String getPlainText() {
        return "[抖一抖]";
    }
}
