package com.dortefen.wbpush.parameter.bean;

import com.dortefen.wbpush.Push;
import com.dortefen.wbpush.json.JsonUtils2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message as a push channel hands it over: its title and text, the channel (pushType) and the
 * push server's part (serveMessage). isReceiver marks a fresh arrival.
 */
public class PushMessageModel {
    public String title;
    public String description;
    public Push.MessageType messageType;
    public boolean isReceiver;
    public String pushType;
    public MessageInfo serveMessage;

    /**
     * Writes the model into json, so it can travel in an intent extra.
     */
    public void encode(JSONObject json) {
        try {
            json.put("title", title);
            json.put("description", description);
            json.put("messageType", messageType == null ? null : messageType.name());
            json.put("isReceiver", isReceiver);
            json.put("pushType", pushType);
            json.put("serveMessage", serveMessage == null ? null : JsonUtils2.toJson(serveMessage));
        } catch (JSONException ignored) {
        }
    }

    public void decode(JSONObject json) {
        title = json.optString("title", null);
        description = json.optString("description", null);
        String type = json.optString("messageType", null);
        messageType = type == null ? null : Push.MessageType.valueOf(type);
        isReceiver = json.optBoolean("isReceiver");
        pushType = json.optString("pushType", null);
        JSONObject message = json.optJSONObject("serveMessage");
        serveMessage = message == null ? null : JsonUtils2.fromJson(message.toString(), MessageInfo.class);
    }
}
