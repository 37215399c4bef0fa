/*
 * Parses a friend-acceptance notice from JSON and keeps only its accept time.
 */
package com.dortefen.wchat.lib.msg;

import org.json.JSONObject;

public class AcceptFriendMessage {
    public long acceptTime;

    /**
     * Null data gives null. If accept_time is missing or not numeric, optLong leaves acceptTime at
     * 0.
     */
    public static AcceptFriendMessage parseFromJson(JSONObject data) {
        AcceptFriendMessage message = null;
        if (data != null) {
            message = new AcceptFriendMessage();
            message.acceptTime = data.optLong("accept_time");
        }
        return message;
    }

    @Override
    public String toString() {
        return "AcceptFriendMessage{" +
                "accept_time=" + acceptTime +
                '}';
    }
}
