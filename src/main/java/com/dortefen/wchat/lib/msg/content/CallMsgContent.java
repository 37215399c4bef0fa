/*
 * Call record content holding the final state, call type and duration, stored and sent as the same
 * JSON with final_state, call_type, duration_in_seconds and extra. getPlainText turns the record
 * into a short label, and a failed state takes priority over the call type.
 */
package com.dortefen.wchat.lib.msg.content;

import com.dortefen.wchat.lib.msg.MessageContent;
import com.dortefen.wchat.lib.msg.MsgContentType;

import org.json.JSONException;
import org.json.JSONObject;

public class CallMsgContent extends MessageContent {

    /**
     * Values for callType; getPlainText has a label for each of these four.
     */
    public static final int CALL_TYPE_AUDIO = 1;
    public static final int CALL_TYPE_VIDEO = 2;
    public static final int CALL_TYPE_IP = 3;
    public static final int CALL_TYPE_MIX = 4;

    /**
     * Values for finalState; 4 is not defined here, and only FAILED changes the plain text.
     */
    public static final int CANCELED = 0;
    public static final int REFUSED = 1;
    public static final int TIME_OUT = 2;
    public static final int HANG_UP = 3;
    public static final int BUSY = 5;
    public static final int FAILED = 6;

    public int finalState;
    public int callType;
    public int durationInSeconds;

    public CallMsgContent() {
        super(MsgContentType.TYPE_CALL);
    }

    /**
     * Lets the caller supply a content type instead of the TYPE_CALL used by the no-argument
     * constructor.
     */
    public CallMsgContent(String contentType, int finalState, int callType, int durationInSeconds) {
        super(contentType);
        this.finalState = finalState;
        this.callType = callType;
        this.durationInSeconds = durationInSeconds;
    }

    @Override
    public void decode(JSONObject jsonObject) {
        // Missing keys decode as 0, which reads as the CANCELED state and matches no call type.
        finalState = jsonObject.optInt("final_state");
        callType = jsonObject.optInt("call_type");
        durationInSeconds = jsonObject.optInt("duration_in_seconds");
        extra = jsonObject.optString("extra");
    }

    @Override
    public void encode(JSONObject jsonObject) {
        // A null target is ignored, and a JSONException is swallowed, leaving only the keys
        // written before it.
        if (jsonObject != null) {
            try {
                jsonObject.put("final_state", finalState);
                jsonObject.put("call_type", callType);
                jsonObject.put("duration_in_seconds", durationInSeconds);
                jsonObject.put("extra", extra);
            } catch (JSONException e) {
            }
        }
    }

    @Override
    public void encodeForSending(JSONObject jsonObject) {
        encode(jsonObject);
    }

    @Override
    public String getPlainText() {
        String res = "";

        if (finalState == FAILED) {
            return "[呼叫失败]";
        }

        // A type outside 1 to 4 yields an empty string, for example callType 0 after decoding a
        // record that has no call_type.
        switch (callType) {
            case CALL_TYPE_AUDIO:
                res = "[语音通话]";
                break;
            case CALL_TYPE_VIDEO:
                res = "[视频通话]";
                break;
            case CALL_TYPE_IP:
                res = "[免费电话]";
                break;
            case CALL_TYPE_MIX:
                res = "[微聊电话]";
                break;
        }

        return res;
    }
}
