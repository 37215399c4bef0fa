package com.dortefen.stubserver.imkit;

import com.dortefen.stubserver.StubHandler;
import com.dortefen.stubserver.StubRequest;
import com.dortefen.stubserver.StubResponse;
import com.dortefen.stubserver.StubStore;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Stand-in for the app server's card-share path (part imkit-media): POST "/wms/card/share" takes a
 * card (appId, topicId, data) and its receivers ("toUsers": a JSON array of "id@source" pairs) and
 * puts the card in the inbox of each receiver, kept under {@value #KEY_INBOXES} (a JSON object:
 * receiver to list of cards); a share without receivers fails.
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
        return StubResponse.ok(new JsonObject());
    }
}
