/*
 * Carries a red packet message (its type, id, text and a check flag) as the JSON body of a
 * "MIS:RedPacket" message. decode reads only the keys present, encode writes all four back, and
 * encodeForSending reuses encode.
 */
package com.dortefen.mobile.imlib.model.message.customize;

import com.dortefen.wchat.lib.msg.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息：自定义消息：会话列表内容：红包
 */
public class MessageRedPacketContent extends MessageContent {
    public int redpackType;
    public String redpackId;
    public String message;
    public boolean check;

    public MessageRedPacketContent(){
        super("MIS:RedPacket");
    }
    @Override
    public void decode(JSONObject json) {

        // Absent keys leave fields untouched, so on a fresh object redpackType stays 0 and the
        // strings stay null.
        if (json.has("redpackType")) {
            this.redpackType = json.optInt("redpackType");
        }
        if (json.has("redpackId")) {
            this.redpackId = json.optString("redpackId");
        }
        if (json.has("message")) {
            this.message= json.optString("message");
        }
        if (json.has("check")) {
            // The explicit false default matters only when the value is present but cannot be read
            // as a boolean, since the has check already excludes a missing key.
            this.check = json.optBoolean("check",false);
        }

    }

    @Override
    public void encode(JSONObject json) {
        try {
            json.put("redpackType",this.redpackType);
            // A null redpackId or message removes that key rather than writing a JSON null.
            json.put("redpackId",this.redpackId);
            json.put("message",this.message);
            json.put("check",this.check);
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
        return "[红包]";
    }
}
