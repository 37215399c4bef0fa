package com.dortefen.stubserver.immanager;

import com.dortefen.stubserver.StubHandler;
import com.dortefen.stubserver.StubRequest;
import com.dortefen.stubserver.StubResponse;
import com.dortefen.stubserver.StubStore;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

/**
 * Stand-in for the app server's paths of the IM adapters (part immanager).
 * <ul>
 * <li>GET "/wms/dualsdk/mode" answers the user's dual-SDK config kept under {@value #KEY_SDK_CONFIG}
 * (the server's own data, put by a test: sdkType, pcSdkType, bgTimeLimit, notice); without one it
 * fails.</li>
 * <li>POST "/wms/dualsdk/disturb" keeps "status" (1: push wchat messages, 2: don't) under
 * {@value #KEY_PUSH_STATUS}; any other status fails.</li>
 * <li>POST "/wms/groups/action/assignMessage" takes a directional message ("messageBody": type,
 * senderId, targetId, toUsers, content) and puts it in the inbox of each of its receivers, kept under
 * {@value #KEY_INBOXES} (a JSON object: receiver to list of messages); one without receivers
 * fails.</li>
 * </ul>
 */
public class ImManagerHandler implements StubHandler {

    public static final String KEY_SDK_CONFIG = "immanager/sdkConfig";
    public static final String KEY_PUSH_STATUS = "immanager/wchatPushStatus";
    public static final String KEY_INBOXES = "immanager/directionalInboxes";

    @Override
    public String[] paths() {
        return new String[]{"/wms/dualsdk/mode", "/wms/dualsdk/disturb", "/wms/groups/action/assignMessage"};
    }

    @Override
    public synchronized StubResponse handle(StubRequest request, StubStore store) {
        if ("/wms/dualsdk/mode".equals(request.path)) {
            JsonElement config = store.get(KEY_SDK_CONFIG);
            return config == null ? StubResponse.fail("0", "no SDK config for this user") : StubResponse.ok(config);
        }
        if ("/wms/dualsdk/disturb".equals(request.path)) {
            String status = request.param("status");
            if (!"1".equals(status) && !"2".equals(status)) return StubResponse.fail("0", "bad status " + status);
            store.put(KEY_PUSH_STATUS, new JsonPrimitive(status));
            return StubResponse.ok(null);
        }
        String body = request.param("messageBody");
        JsonObject message = body == null ? null : JsonParser.parseString(body).getAsJsonObject();
        JsonArray receivers = message != null && message.has("toUsers") ? message.getAsJsonArray("toUsers") : new JsonArray();
        if (receivers.size() == 0) return StubResponse.fail("0", "no receivers");
        JsonElement kept = store.get(KEY_INBOXES);
        JsonObject inboxes = kept != null ? kept.getAsJsonObject() : new JsonObject();
        for (JsonElement receiver : receivers) {
            String id = receiver.getAsString();
            if (!inboxes.has(id)) inboxes.add(id, new JsonArray());
            inboxes.getAsJsonArray(id).add(message);
        }
        store.put(KEY_INBOXES, inboxes);
        return StubResponse.ok(null);
    }
}
