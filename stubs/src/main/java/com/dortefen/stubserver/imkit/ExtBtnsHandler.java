package com.dortefen.stubserver.imkit;

import com.dortefen.stubserver.StubHandler;
import com.dortefen.stubserver.StubRequest;
import com.dortefen.stubserver.StubResponse;
import com.dortefen.stubserver.StubStore;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the app server's extra chat buttons (part imkit-schedshare): POST "/wms/im/getExtBtns"
 * (targetId, targetSource) answers the buttons the server offers in that chat, kept under
 * {@value #KEY_EXT_BTNS} (a JSON object: targetId to {topbtns, talktoolbtns}, each a list of
 * buttons {eventId, desc, icon, ...}; a test puts the buttons a chat offers there, e.g. eventId
 * "imschedule" for a group's schedule item). A chat with nothing kept is offered no buttons.
 */
public class ExtBtnsHandler implements StubHandler {

    public static final String KEY_EXT_BTNS = "imkit/extBtns";

    @Override
    public String[] paths() {
        return new String[]{"/wms/im/getExtBtns"};
    }

    @Override
    public StubResponse handle(StubRequest request, StubStore store) {
        JsonElement kept = store.get(KEY_EXT_BTNS);
        String target = request.param("targetId");
        JsonObject buttons = kept != null && kept.isJsonObject() && target != null && kept.getAsJsonObject().has(target)
                ? kept.getAsJsonObject().getAsJsonObject(target).deepCopy() : new JsonObject();
        if (!buttons.has("topbtns")) buttons.add("topbtns", new JsonArray());
        if (!buttons.has("talktoolbtns")) buttons.add("talktoolbtns", new JsonArray());
        return StubResponse.ok(buttons);
    }
}
