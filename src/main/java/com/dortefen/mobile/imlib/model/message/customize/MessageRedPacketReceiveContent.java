/*
 * Records who took whose red packet, as the packet id plus the ids and display names of the sender
 * and receiver, carried as a "MIS:RedpackReceive" message body. Unlike the other contents here,
 * decode reads every key without a presence check. isNotice is overridden to report false.
 */
package com.dortefen.mobile.imlib.model.message.customize;

import com.dortefen.wchat.lib.msg.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息：自定义消息：他人抢走自己的红包
 */
public class MessageRedPacketReceiveContent extends MessageContent {
    // 红包id
    public String redpackId;
    // 发红包人
    public String redpackSenderId;
    // 发红包人昵称
    public String redpackSenderName;
    // 接收红包人
    public String redpackReceiverId;
    // 接收红包人昵称
    public String redpackReceiverName;

    public MessageRedPacketReceiveContent(){
        super("MIS:RedpackReceive");
    }
    @Override
    public void decode(JSONObject json) {
        // optString yields the empty string for a missing key, so no field is null after decode;
        // for example, JSON {"redpackId":"7"} gives redpackSenderId equal to "".
        redpackId = json.optString("redpackId");
        redpackSenderId = json.optString("redpackSenderId");
        redpackSenderName = json.optString("redpackSenderName");
        redpackReceiverId = json.optString("redpackReceiverId");
        redpackReceiverName = json.optString("redpackReceiverName");
    }

    @Override
    public void encode(JSONObject json) {
        try {
            // Null fields drop their keys from the body, and decoding that body back gives empty
            // strings, not nulls.
            json.put("redpackId",this.redpackId);
            json.put("redpackSenderId",this.redpackSenderId);
            json.put("redpackSenderName",this.redpackSenderName);
            json.put("redpackReceiverId",this.redpackReceiverId);
            json.put("redpackReceiverName",this.redpackReceiverName);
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
        return "[红包收取消息]";
    }

    @Override
    public boolean isNotice() {
        // Always false for this content, whatever its fields hold.
        return false;
    }
}
