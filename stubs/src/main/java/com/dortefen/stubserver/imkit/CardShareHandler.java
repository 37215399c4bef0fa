package com.dortefen.stubserver.imkit;

import com.dortefen.stubserver.StubHandler;
import com.dortefen.stubserver.StubRequest;
import com.dortefen.stubserver.StubResponse;
import com.dortefen.stubserver.StubStore;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dortefen.wchat.api.Define;
import com.dortefen.wchat.api.internal.ImServer;

/**
 * Stand-in for the app server's card-share path (part imkit-media): POST "/wms/card/share" takes a
 * card (appId, topicId, data) and its receivers ("toUsers": a JSON array of "id@source" pairs) and
 * puts the card in the inbox of each receiver, kept under {@value #KEY_INBOXES} (a JSON object:
 * receiver to list of cards), and delivers it through the IM stand-in (ImServer) as a
 * "MIS:cardInteractive" message from the sender ("usertag" header) to each receiver
 * ("id@@source", a group when no user has that id); the card is the data object with its topicId. A share without receivers fails.
 */
public class CardShareHandler implements StubHandler {

    public static final String KEY_INBOXES = "imkit/cardInboxes";

    @Override
    public String[] paths() {
        return new String[]{"/wms/card/share"};
    }

    @Override
    public synchronized StubResponse handle(StubRequest request, StubStore store) {
        String to = request.param("toUsers");
        JsonArray receivers = to == null || to.isEmpty() ? new JsonArray() : JsonParser.parseString(to).getAsJsonArray();
        if (receivers.size() == 0) return StubResponse.fail("0", "no receivers");
        JsonObject card = new JsonObject();
        card.addProperty("appId", request.param("appId"));
        card.addProperty("topicId", request.param("topicId"));
        card.addProperty("data", request.param("data"));
        JsonElement kept = store.get(KEY_INBOXES);
        JsonObject inboxes = kept != null && kept.isJsonObject() ? kept.getAsJsonObject() : new JsonObject();
        for (JsonElement receiver : receivers) {
            String key = receiver.getAsString();
            if (!inboxes.has(key)) inboxes.add(key, new JsonArray());
            inboxes.getAsJsonArray(key).add(card);
        }
        store.put(KEY_INBOXES, inboxes);
        String content = message(request);
        try {
            for (JsonElement receiver : receivers) deliver(request, content, receiver.getAsString());
        } catch (RuntimeException e) {
            return StubResponse.fail("0", String.valueOf(e.getMessage()));
        }
        return StubResponse.ok(new JsonObject());
    }

    /** The shared card as the content of a "MIS:cardInteractive" message: the data object with its topicId. */
    private static String message(StubRequest request) {
        String data = request.param("data");
        JsonElement parsed = data == null || data.isEmpty() ? null : JsonParser.parseString(data);
        JsonObject card = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        if (!card.has("topicId")) card.addProperty("topicId", request.param("topicId"));
        JsonObject content = new JsonObject();
        content.addProperty("type", "MIS:cardInteractive");
        content.addProperty("appId", request.param("appId"));
        content.add("card", card);
        return content.toString();
    }

    /** The card as a message from the sharing user to the receiver ("id@@source"), on the IM stand-in. */
    private static void deliver(StubRequest request, String content, String receiver) {
        String[] to = receiver.split("@@");
        String sender = request.headers.get("usertag");
        Define.Msg msg = new Define.Msg();
        msg.sender_id = sender;
        msg.to_id = to[0];
        msg.to_source = to.length > 1 ? Integer.parseInt(to[1]) : 0;
        boolean group = ImServer.get().sourceOf(to[0], -1) == -1; // no user of that id: a group
        if (group) msg.to_source = ImServer.GROUP_SOURCE;
        msg.sender_source = ImServer.get().sourceOf(sender, msg.to_source);
        msg.msg_type = group ? ImServer.TALK_GROUP : ImServer.TALK_SINGLE;
        msg.content_type = "MIS:cardInteractive";
        msg.content = content;
        ImServer.get().send(msg);
    }

    /**
     * A card as the share-info paths answer it (the to-do's, the schedule's): its topic as the
     * title, and the push text under the kind's name, e.g. "[待办]Send the slides".
     */
    public static JsonObject shareInfo(String topicId, String topic, String kind) {
        JsonObject title = new JsonObject();
        title.addProperty("text", topic);
        JsonObject card = new JsonObject();
        card.addProperty("topicId", topicId);
        card.addProperty("title", title.toString());
        card.addProperty("pushTitle", kind);
        card.addProperty("pushData", "[" + kind + "]" + topic);
        return card;
    }
}
