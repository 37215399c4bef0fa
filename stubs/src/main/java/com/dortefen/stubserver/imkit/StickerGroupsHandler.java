package com.dortefen.stubserver.imkit;

import com.dortefen.stubserver.StubHandler;
import com.dortefen.stubserver.StubRequest;
import com.dortefen.stubserver.StubResponse;
import com.dortefen.stubserver.StubStore;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the sticker server (part imkit): GET "/api/stickerGroups" answers the sticker groups
 * kept under {@value #KEY_GROUPS} (a JSON array of groups {id, name, icon, sortNumber, checkVersion,
 * zipUrl, stickers: [{id, groupId, name, icon, iconStatic, description}]}) as {"content": groups};
 * none kept, an empty list.
 */
public class StickerGroupsHandler implements StubHandler {

    public static final String KEY_GROUPS = "imkit/stickerGroups";

    @Override
    public String[] paths() {
        return new String[]{"/api/stickerGroups"};
    }

    @Override
    public StubResponse handle(StubRequest request, StubStore store) {
        JsonElement kept = store.get(KEY_GROUPS);
        JsonObject answer = new JsonObject();
        answer.add("content", kept != null && kept.isJsonArray() ? kept : new JsonArray());
        return StubResponse.ok(answer);
    }
}
